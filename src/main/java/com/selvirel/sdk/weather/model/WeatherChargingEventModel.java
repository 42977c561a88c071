package com.selvirel.sdk.weather.model;

/**
 * Posted to the charging page; isPostFromLockScreen tells that the lock screen sent it.
 */
public class WeatherChargingEventModel {

    public boolean isPostFromLockScreen;
}
