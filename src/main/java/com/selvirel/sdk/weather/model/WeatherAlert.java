/*
 * Holds one weather alert and can be passed between Android components either as Serializable or
 * as Parcelable. The Parcel constructor and writeToParcel must read and write the six strings in
 * the same order, or the fields come back swapped. The display methods join the title with the
 * description and fall back to a backend icon URL built from the alert's type and level.
 */
package com.selvirel.sdk.weather.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selvirel.sdk.network.HttpConnector;

import java.io.Serializable;

/**
 * A weather alert: {"type": "...", "level": "...", "title": "...", "description": "...",
 * "time": "...", "icon": "url"}.
 */
public class WeatherAlert implements Serializable, Parcelable {

    private String type;
    private String level;
    private String title;
    private String description;
    private String time;
    private String icon;

    public WeatherAlert() {
    }

    /**
     * The reading order here must stay the same as the writing order in writeToParcel; readString
     * also restores null fields as null.
     */
    protected WeatherAlert(Parcel in) {
        type = in.readString();
        level = in.readString();
        title = in.readString();
        description = in.readString();
        time = in.readString();
        icon = in.readString();
    }

    /**
     * Android uses this creator to rebuild alerts, and whole arrays of them, from a Parcel.
     */
    public static final Creator<WeatherAlert> CREATOR = new Creator<WeatherAlert>() {
        @Override
        public WeatherAlert createFromParcel(Parcel in) {
            return new WeatherAlert(in);
        }

        @Override
        public WeatherAlert[] newArray(int size) {
            return new WeatherAlert[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(level);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(time);
        dest.writeString(icon);
    }

    public String getAlertTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAlertTime() {
        return time;
    }

    /** Title and description on one line. */
    public String getAlertTitleAndDes() {
        // An empty description gives the title alone, which may be null. A null title with a
        // description gives just the description; for example, title "Storm" with description
        // "Stay in" gives "Storm Stay in".
        if (description == null || description.length() == 0) {
            return title;
        }
        return (title == null ? "" : title + " ") + description;
    }

    /** Icon URL: the alert's own, else the server's icon for its type and level. */
    public String getAlertIcon(Context context) {
        // An icon supplied by the alert is used first. Otherwise a null type or level is sent as
        // an empty query value, so both missing gives "weather/alert_icon?type=&level=".
        if (icon != null && icon.length() > 0) {
            return icon;
        }
        return HttpConnector.getBaseUrl() + "weather/alert_icon?type=" + (type == null ? "" : type)
                + "&level=" + (level == null ? "" : level);
    }
}
