/*
 * Mutable battery state published by ChargingViewModel, including a fully-charged mark that
 * persists across updates.
 */
package com.selvirel.video.weather.model;

public class ChargingModel {
    public String batteryLevel;
    public boolean isCharging;
    public String statusText;
    public boolean isFullyCharged;
}
