/*
 * An editable list of concerned cities, filled from WeatherCityManager's city list, with per-row
 * controls to toggle a delete prompt, make a city the default, and confirm a deletion. The
 * handlers change the adapter's list and its selectedPosition in place, apply the same change
 * through WeatherCityManager, and refresh the whole list. After a deletion they send the manager's
 * concern-cities model to the edit listener. Unlike the read-only list, the height limit here
 * stays registered and is checked on every layout pass.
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
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.model.ConcernCitiesModel;
import com.selvirel.video.weather.view.adapter.EditConcernedCitiesAdapter;
import com.selvirel.video.weather.view.fragment.ConcernCitiesFragment;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class EditConcernedCitiesListView extends RecyclerView {
  /**
   * Its selectedPosition marks the single row whose delete prompt is open; -1 means none.
   */
  EditConcernedCitiesAdapter adapter;
  /**
   * Must be set before any deletion, because the delete handler calls it without a null check.
   */
  ConcernCitiesFragment.EditConcernedCitiesListener mEditConcernedCitiesListener;

  public EditConcernedCitiesListView(Context context) {
    this(context, null);
  }

  public EditConcernedCitiesListView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EditConcernedCitiesListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LinearLayoutManager layoutManager= new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    setLayoutManager(layoutManager);
    ArrayList<CityModel> cityList = WeatherCityManager.getInstance().getCityList();
    adapter = new EditConcernedCitiesAdapter(R.layout.item_edit_concerned_cities,
            cityList == null ? new ArrayList<>() : cityList);
    // Set before the adapter is attached, so row child clicks are handled from the first display.
    adapter.setOnItemChildClickListener(onItemChildClickListener);
    setAdapter(adapter);
    getViewTreeObserver().addOnGlobalLayoutListener(new OnViewGlobalLayoutListener());
  }

  BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
      // Dispatches on the id of the tapped child view inside the row.
      int id = view.getId();
      if (id == R.id.iv_delete) {
        boolean selected = view.isSelected();
        // Tapping a selected delete icon closes the prompt (-1); tapping any other one moves the
        // prompt to this row, so at most one row is open.
        EditConcernedCitiesListView.this.adapter.selectedPosition = (selected ? -1 : position);
        // A full refresh lets the previously selected row redraw as well.
        EditConcernedCitiesListView.this.adapter.notifyDataSetChanged();

        ReportUtil.create(4003)
                .put("page", "edit_cities")
                .put("action", "65")
                .report();
      } else if (id == R.id.tv_default_city) {
        setDefaultCity(position);
        EditConcernedCitiesListView.this.adapter.notifyDataSetChanged();

        ReportUtil.create(4003)
                .put("page", "edit_cities")
                .put("action", "64")
                .report();
      } else if (id == R.id.tv_delete) {
        List<CityModel> cityList = EditConcernedCitiesListView.this.adapter.getData();
        // The last remaining city cannot be deleted; a toast is shown and nothing changes.
        if (cityList.size() == 1) {//剩一个，不允许删除
          ToastUtil.showToast("至少保留一个城市");
          return;
        }
        // Removed from the adapter's list directly, so positions after it shift down by one.
        CityModel model = cityList.remove(position);


        if (model.isDefault) {//删除默认
          // Because there were at least two cities, index 0 still exists, and the first remaining
          // city becomes the default.
          setDefaultCity(0);
        }

        // The selection is cleared because the row it pointed at is gone and the positions have
        // shifted.
        EditConcernedCitiesListView.this.adapter.selectedPosition = (-1);

        WeatherCityManager.getInstance().removeCity(model);
        EditConcernedCitiesListView.this.adapter.notifyDataSetChanged();

        ConcernCitiesModel copy = WeatherCityManager.getInstance().getConcernCitiesCopy();
        mEditConcernedCitiesListener.onCityUpdated(copy);

        ReportUtil.create(4003)
                .put("page", "edit_cities")
                .put("action", "63")
                .report();
      }
    }
  };

  /**
   * Marks only the given row as default in the adapter's list and passes that city to the manager.
   * position must be a valid index in that list.
   */
  private void setDefaultCity(int position) {
    List<CityModel> cityList = adapter.getData();
    // Every row's flag is rewritten, so any earlier default is cleared. Example: position 2 in a
    // list of 4 leaves only index 2 set to true.
    for (int i = 0; i < cityList.size(); i++) {
      boolean isDefault = false;
      if (i == position) {
        isDefault = true;
      }
      cityList.get(i).isDefault = isDefault;
    }
    WeatherCityManager.getInstance().setDefaultCity(cityList.get(position));
  }

  public void setEditConcernedCitiesListener(ConcernCitiesFragment.EditConcernedCitiesListener listener) {
    this.mEditConcernedCitiesListener = listener;
  }

  /**
   * Caps the list at the screen height minus 358dp. Unlike the read-only list, it is never
   * removed, so the cap is checked again after every layout.
   */
  public class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private int maxHeight;

    public OnViewGlobalLayoutListener() {
      maxHeight = getResources().getDisplayMetrics().heightPixels - (int) TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP,
              358,
              getResources().getDisplayMetrics()
      );
    }

    @Override
    public void onGlobalLayout() {
      // This comparison also runs before the first layout, while the height is still 0.
      if (getHeight() > maxHeight) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = maxHeight;
        setLayoutParams(layoutParams);
      }
    }
  }
}
