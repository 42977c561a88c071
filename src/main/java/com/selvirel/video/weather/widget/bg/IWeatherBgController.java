/*
 * Controls a weather background: it sets the image and video sources, holds a district code, and
 * follows the host's resume, pause and release calls.
 */
package com.selvirel.video.weather.widget.bg;

public interface IWeatherBgController {

    void updateWeather(String imgUrl, String videoUrl);

    String getDistrictCode();

    void setDistrictCode(String districtCode);

    void onResume();

    void onPause();

    void release();

    /**
     * 设置遮罩层透明度，参数范围：0.0-1.0
     */
    void setCoverAlpha(float alpha);

    void showDefaultBg();
}
