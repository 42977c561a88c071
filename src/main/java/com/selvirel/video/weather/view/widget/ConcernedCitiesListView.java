/*
 * A vertical list of the user's concerned cities. It is first filled from WeatherCityManager's
 * city list, or an empty list if that is null, and later replaced through updateData, with weather
 * attached through setWeather. A long press on any row asks the listener to enter edit mode. A
 * one-shot layout listener limits the list's height to the screen height minus 358dp. Construction
 * also reports how many cities were shown.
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
import com.selvirel.sdk.weather.model.ConcernedWeather;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.model.ConcernCitiesModel;
import com.selvirel.video.weather.view.adapter.ConcernedCitiesAdapter;
import com.selvirel.video.weather.view.fragment.ConcernCitiesFragment;

import java.util.ArrayList;
import java.util.Map;

import statistic.report.ReportUtil;

public class ConcernedCitiesListView extends RecyclerView {
  /**
   * Built once in init; updateData and setWeather both write into it.
   */
  ConcernedCitiesAdapter adapter;

  /**
   * May be unset; the long-press handler checks for null before calling it.
   */
  private ConcernCitiesFragment.EditConcernedCitiesListener mEditConcernedCitiesListener;

  public ConcernedCitiesListView(Context context) {
    this(context, null);
  }

  public ConcernedCitiesListView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ConcernedCitiesListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    setLayoutManager(layoutManager);
    ArrayList<CityModel> cityList = WeatherCityManager.getInstance().getCityList();
    adapter = new ConcernedCitiesAdapter(R.layout.item_concerned_city,
            cityList == null ? new ArrayList<>() : cityList);
    setAdapter(adapter);
    adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (mEditConcernedCitiesListener != null) {
          mEditConcernedCitiesListener.onEditRequested();
        }
        ReportUtil.create(4003)
                .put("page", "concern_cities")
                .put("action", "66")
                .report();
        // Returning true marks the long press as handled.
        return true;
      }
    });
    // Registered before the first layout, so the height cap applies as soon as the list has a
    // measured height.
    getViewTreeObserver().addOnGlobalLayoutListener(new OnViewGlobalLayoutListener());

    ReportUtil.create(4003)
            .put("page", "concern_cities")
            .put("city_count", (cityList == null ? 0 : cityList.size()) + "")
            .report();
  }

  public void updateData(ConcernCitiesModel model) {
    // Replaces the adapter's whole data set with the model's city list.
    adapter.setNewData(model.cityList);
  }

  public void setEditConcernedCitiesListener(ConcernCitiesFragment.EditConcernedCitiesListener listener) {
    this.mEditConcernedCitiesListener = listener;
  }

  public void setWeather(Map<String, ConcernedWeather> weatherMap) {
    adapter.setWeatherMap(weatherMap);
  }

  public class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private int maxHeight;

    public OnViewGlobalLayoutListener() {
      // Computed once. Example: on a 1920px-tall screen at density 3, 358dp is 1074px, so
      // maxHeight is 846px.
      maxHeight = getResources().getDisplayMetrics().heightPixels - (int) TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP,
              358,
              getResources().getDisplayMetrics()
      );
    }

    @Override
    public void onGlobalLayout() {
      int height = getHeight();
      // A zero height means the view has not been laid out yet, so the listener stays registered
      // and waits for a real height.
      if (height <= 0) {
        return;
      }
      if (height > maxHeight) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = maxHeight;
        setLayoutParams(layoutParams);
      }
      // Removed after the first laid-out pass, so later growth of the list is not capped again.
      getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }
}
