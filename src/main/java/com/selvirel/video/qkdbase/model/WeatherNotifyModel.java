/*
 * Carries the weather notification's five display strings across an intent as a Parcelable:
 * writeToParcel flattens them, and CREATOR rebuilds an object through the Parcel constructor. A
 * sender fills one through the empty constructor and the setters.
 */
package com.selvirel.video.qkdbase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the permanent weather notification shows: area, temperature, description, air quality and
 * the weather icon. Handed to the notification service as an intent extra.
 */
public class WeatherNotifyModel implements Parcelable {

    private String area;
    private String temperature;
    private String description;
    private String airQuality;
    private String statusImg;

    public WeatherNotifyModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: area, temperature, description, air
     * quality, icon. Changing one order without the other shifts values into the wrong fields.
     */
    protected WeatherNotifyModel(Parcel in) {
        area = in.readString();
        temperature = in.readString();
        description = in.readString();
        airQuality = in.readString();
        statusImg = in.readString();
    }

    /**
     * Android finds this field by name to unparcel the class, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<WeatherNotifyModel> CREATOR = new Creator<WeatherNotifyModel>() {
        @Override
        public WeatherNotifyModel createFromParcel(Parcel in) {
            return new WeatherNotifyModel(in);
        }

        @Override
        public WeatherNotifyModel[] newArray(int size) {
            return new WeatherNotifyModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(area);
        dest.writeString(temperature);
        dest.writeString(description);
        dest.writeString(airQuality);
        dest.writeString(statusImg);
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    public String getStatusImg() {
        return statusImg;
    }

    public void setStatusImg(String statusImg) {
        this.statusImg = statusImg;
    }
}
