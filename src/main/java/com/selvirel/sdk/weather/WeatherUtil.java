/*
 * Turns weather codes and AQI numbers into display values. A weather code indexes CODE_TEXT for
 * its text and is put into the icon URL under the backend base URL. An AQI value goes through
 * aqiIndex into one of six bands, and that band picks the level word, the advice text and the
 * colour resource. Several public methods simply forward to another one, so they return the same
 * result under different names.
 */
package com.selvirel.sdk.weather;

import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.weather.model.WeatherCodeInfo;

/**
 * Weather codes and air-quality levels. Weather codes: 0-3 clear, 4-9 cloudy/overcast, 10-12
 * showers and thunder, 13-19 rain, 20-25 snow, 26-29 dust, 30-31 fog and haze, 32-36 wind and
 * storms, 37-38 cold/hot, 99 unknown. Icons are served by the backend at weather/icon/{code}.png.
 */
public class WeatherUtil {

    /**
     * Holds 39 entries, so indices 0 to 38 match the weather codes; any other code falls back to
     * the unknown text.
     */
    private static final String[] CODE_TEXT = {
            "晴", "晴", "晴", "晴", "多云", "晴间多云", "晴间多云", "大部多云", "大部多云", "阴",
            "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "小雨", "中雨", "大雨", "暴雨", "大暴雨", "特大暴雨", "冻雨",
            "雨夹雪", "阵雪", "小雪", "中雪", "大雪", "暴雪", "浮尘", "扬沙", "沙尘暴", "强沙尘暴",
            "雾", "霾", "风", "大风", "飓风", "热带风暴", "龙卷风", "冷", "热"};

    /**
     * AQI_LEVEL and AQI_DESC both have six entries, one for each band that aqiIndex returns, and
     * each band uses the same index in both arrays.
     */
    private static final String[] AQI_LEVEL = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};

    private static final String[] AQI_DESC = {
            "空气很好，可以外出活动", "空气较好，可以外出活动", "敏感人群减少外出",
            "减少户外活动", "避免户外活动", "停止户外活动"};

    /** 0 good (0-50) ... 5 hazardous (above 300). */
    private static int aqiIndex(int aqi) {
        // Each test is an inclusive upper bound, and any negative value falls into band 0. For
        // example, 150 gives band 2 while 151 gives band 3, and anything above 300, such as 500,
        // gives band 5.
        if (aqi <= 50) {
            return 0;
        } else if (aqi <= 100) {
            return 1;
        } else if (aqi <= 150) {
            return 2;
        } else if (aqi <= 200) {
            return 3;
        } else if (aqi <= 300) {
            return 4;
        }
        return 5;
    }

    public static WeatherCodeInfo getWeatherCodeInfo(int code) {
        // Only the text is bounded: a code such as 99 or -1 gets the fallback text, but its icon
        // URL still contains the raw code, for example "weather/icon/99.png".
        String text = code >= 0 && code < CODE_TEXT.length ? CODE_TEXT[code] : "未知";
        return new WeatherCodeInfo(code, text, HttpConnector.getBaseUrl() + "weather/icon/" + code + ".png");
    }

    public static WeatherCodeInfo getWeatherType(int code) {
        return getWeatherCodeInfo(code);
    }

    public static WeatherCodeInfo getWeatherInfo(int code) {
        return getWeatherCodeInfo(code);
    }

    public static String formatAqi(int aqi) {
        // Number, one space, then the level word; for example, 75 is in band 1, so the result is
        // "75 " followed by AQI_LEVEL[1].
        return aqi + " " + AQI_LEVEL[aqiIndex(aqi)];
    }

    /** The level word: 优, 良, 轻度污染 ... */
    public static String getAqiLevelText(int aqi) {
        return AQI_LEVEL[aqiIndex(aqi)];
    }

    public static String getAqiLevel(int aqi) {
        return getAqiLevelText(aqi);
    }

    public static String getAqiLevelDesc(int aqi) {
        return getAqiLevelText(aqi);
    }

    /** What the level means for going out. */
    public static String getAqiDesc(int aqi) {
        return AQI_DESC[aqiIndex(aqi)];
    }

    public static int getAqiColorRes(int aqi) {
        // The bands follow aqiIndex, and default covers band 5; the values returned are platform
        // colour resource ids, not colours.
        switch (aqiIndex(aqi)) {
            case 0:
                return android.R.color.holo_green_light;
            case 1:
                return android.R.color.holo_orange_light;
            case 2:
                return android.R.color.holo_orange_dark;
            case 3:
                return android.R.color.holo_red_light;
            case 4:
                return android.R.color.holo_purple;
            default:
                return android.R.color.holo_red_dark;
        }
    }

    public static int getAqiBackgroundRes(int aqi) {
        return getAqiColorRes(aqi);
    }
}
