/*
 * Supplies NewsItemModel rows to a BaseQuickAdapter and builds each row's views in code rather
 * than from a layout. onCreateDefViewHolder makes a vertical row with a title above a hidden 16:9
 * video container. convert fills or hides the title for each item. onViewDetachedFromWindow passes
 * each detached holder to the listener given through setDetachListener.
 */
package com.selvirel.video.newsfeed.view.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvirel.sdk.newsfeed.model.NewsItemModel;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.newsfeed.R;

import java.util.List;

/**
 * Rows of the news feed. Each row shows the item's title above a video container
 * (R.id.layoutVideoContainer, hidden until the fragment plays a video in it). Ad rows stay empty:
 * the ad stand-in has no fill.
 */
public class NewsAdapter extends BaseQuickAdapter<NewsItemModel, BaseViewHolder> {

    /**
     * Told when a row leaves the window, so the fragment can stop a video playing in it.
     */
    public interface OnItemDetachListener {
        void onDetach(BaseViewHolder holder);
    }

    /**
     * Null until setDetachListener is called; until then, detaches are not reported.
     */
    private OnItemDetachListener detachListener;

    public NewsAdapter(@Nullable List<NewsItemModel> data) {
        super(data);
    }

    public void setDetachListener(OnItemDetachListener detachListener) {
        this.detachListener = detachListener;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(parent.getContext());
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setMaxLines(2);
        int padding = ScreenUtil.dp2px(15f);
        title.setPadding(padding, padding, padding, padding);
        row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout videoContainer = new FrameLayout(parent.getContext());
        videoContainer.setId(R.id.layoutVideoContainer);
        videoContainer.setVisibility(View.GONE);
        // The container's height is 9/16 of the screen width in integer pixels, so a
        // 1080-pixel-wide screen gives 1080 * 9 / 16 = 607.
        row.addView(videoContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.getResources().getDisplayMetrics().widthPixels * 9 / 16));
        return new BaseViewHolder(row);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsItemModel item) {
        // The title is found as child 0, which depends on the order in which onCreateDefViewHolder
        // added the views.
        TextView title = (TextView) ((ViewGroup) helper.itemView).getChildAt(0);
        // Rows are recycled, so both branches set visibility. An ad row hides a title that an
        // earlier item may have shown, and a normal row shows it again.
        if (item.isAd()) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (detachListener != null) {
            detachListener.onDetach(holder);
        }
    }
}
