/*
 * A rounded card that shows an air-quality gauge, a level label and a description for one
 * WeatherAir value. setData with null hides the card; any other value shows it and refreshes all
 * three parts. A click opens the AQI page in one of two ways, depending on whether the bottom tabs
 * include an "aqi" item, and then reports the click.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLRelativeLayout;
import com.selvirel.sdk.weather.WeatherUtil;
import com.selvirel.sdk.weather.model.WeatherAir;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.util.ResourceUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.weather.R;

import statistic.report.ReportUtil;

public class AirQualityView extends BLRelativeLayout implements View.OnClickListener {
  private AirQualityIndexVeiw airQualityIndexVeiw;
  private TextView tv_aqi_des, tv_air_quality;

  private WeatherAir aqi;

  public AirQualityView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.vg_air_quality, this, true);

    int radius = DensityUtil.dp2px(8f);
    // The background is built in code: a solid colour taken from the theme attribute
    // weather_block_bg, with 8dp corners.
    Drawable bg = new DrawableCreator.Builder().setSolidColor(ResourceUtil.getAttrColor(getContext(), R.attr.weather_block_bg)).setCornersRadius(radius).build();
    setBackground(bg);

    int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    int pl = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
    // The left padding is 22dp; the top, right and bottom paddings are 16dp.
    setPadding(pl, p, p, p);

    // These ids must exist in vg_air_quality, since they are cast and used without null checks.
    airQualityIndexVeiw = (AirQualityIndexVeiw) findViewById(R.id.air_quality_index_view);
    tv_air_quality = (TextView) findViewById(R.id.tv_air_quality);
    tv_aqi_des = (TextView) findViewById(R.id.tv_aqi_des);

    setOnClickListener(this);
  }

  public void setData(WeatherAir aqi) {
    this.aqi = aqi;
    updateView();
  }

  /**
   * Without data the card is removed from layout (GONE), not just hidden.
   */
  private void updateView() {
    if (aqi == null) {
      setVisibility(GONE);
      return;
    }
    setVisibility(VISIBLE);
    airQualityIndexVeiw.setData(aqi.getAqi());
    // The gauge's setData only stores the value, so this invalidate is what triggers the redraw.
    airQualityIndexVeiw.invalidate();
    // The label is "空气" followed by the level text for the same AQI value.
    tv_air_quality.setText("空气" + WeatherUtil.getAqiLevelText(aqi.getAqi()));
    tv_aqi_des.setText(WeatherUtil.getAqiDesc(aqi.getAqi()));
  }

  @Override
  public void onClick(View view) {
    // With no "aqi" bottom tab, the AQI fragment is opened through the generic fragment container
    // route. Otherwise the main screen is started with type "aqi", presumably to switch to that
    // tab.
    if (BottomTabManager.getInstance().getBottomTabItem("aqi") == null) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("extra_task_video", true);
      bundle.putString("fragment_route", "qkan://app/fragment/weather_fragment_aqi");
      Router.build("qkan://app/fragment_container").with(bundle).go(getContext());
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("type", "aqi");
      bundle.putBoolean("extra_task_video", true);
      // Started from the context returned by ContextUtil rather than this view's context.
      RouterUtil.startMain(ContextUtil.getContext(), bundle);
    }
    reportClick();
  }

  private void reportClick() {
    // Reported as event 4040 with page "aqiview" and action "4", after either navigation path.
    ReportUtil.create(4040).put("page", "aqiview").put("action", "4").report();
  }
}
