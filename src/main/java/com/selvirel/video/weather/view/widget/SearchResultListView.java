/*
 * Shows city search results in a vertical list, passing the search keyword to the adapter along
 * with each new result set and forwarding a tapped city to a selection listener. An empty-state
 * layout shows when the result set is empty. A layout listener that runs once caps the list height
 * at the screen height minus a fixed margin.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.view.adapter.SearchResultAdapter;
import com.selvirel.video.weather.view.fragment.SelectCityFragment;

import java.util.ArrayList;

import statistic.report.ReportUtil;

public class SearchResultListView extends RecyclerView {

    SearchResultAdapter adapter;

    public SearchResultListView(Context context) {
        this(context, null);
    }

    public SearchResultListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        adapter = new SearchResultAdapter(R.layout.item_searchcity_result, null);
        // Bound before setEmptyView, which needs the attached RecyclerView to inflate the empty
        // layout.
        adapter.bindToRecyclerView(this);
        adapter.setEmptyView(R.layout.item_searchcity_empty);
        setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the field adapter, the same object as the callback argument, and
                // casts the tapped item to CityModel.
                CityModel model = (CityModel) SearchResultListView.this.adapter.getData().get(position);
                // Taps are ignored until a select listener has been set.
                if (selectListener != null) {
                    selectListener.addCity(model);
                }
            }
        });
        getViewTreeObserver().addOnGlobalLayoutListener(new OnViewGlobalLayoutListener());
    }

    public void setData(String key, ArrayList<CityModel> data) {
        // Replaces the whole result set for the given keyword, then logs a results-shown event.
        adapter.setKeyword(key);
        adapter.setNewData(data);
        ReportUtil.create(4003)
                .put("page", "search_result")
                .put("event", "3")
                .report();
    }

    SelectCityFragment.SelectListener selectListener;

    public void setSelectListener(SelectCityFragment.SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Created once in init; after its first non-zero measurement it removes itself, so later
     * result sets are not checked against the cap.
     */
    public class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {//监听器

        /**
         * Computed once, when the listener is built; e.g. a 2000 px tall screen at density 3 gives
         * 2000 - 1005 = 995 px.
         */
        private int maxHeight = getResources().getDisplayMetrics().heightPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 335,
                getResources().getDisplayMetrics());

        @Override
        public void onGlobalLayout() {
            int currentHeight = getHeight();//getHeight随着内容增多而逐渐增大，当页面加载完毕后数值固定且为实际大小
            // A zero-height pass keeps the listener registered, so it checks again on the next
            // layout.
            if (currentHeight <= 0) {
                return;
            }
            // Only shrinks the list; a shorter list keeps its own height.
            if (currentHeight > maxHeight) {//如果大于设定的静态高度，则让其成为设定的高度
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = maxHeight;
                setLayoutParams(layoutParams);
            }
            //销毁监听器
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
