package com.selvirel.video.qkdbase;

/**
 * Constants shared by the modules.
 */
public class BaseConstants {

    /**
     * Which page a news / video feed is shown on (passed as the "extra_weather_page" extra).
     */
    public enum WeatherFrom {
        BOTTOM_TAB(1),
        WEATHER_HOME(2),
        WEATHER_FUTURE(3),
        WEATHER_AQI(4),
        WEATHER_LOCK_SCREEN(5);

        private final int value;

        WeatherFrom(int value) {
            this.value = value;
        }

        /** The page's code in reports. */
        public int getValue() {
            return value;
        }
    }
}
