/*
 * Shows one weather suggestion in a cancelable dialog. The constructor inflates the layout and
 * caches its six views, and showSuggestion then fills them from a suggestion item plus location,
 * weather and temperature strings from the caller. The OK view, the back key and a touch outside
 * all dismiss it. The BaseDialog overrides give a fixed priority, allow showing on any target view
 * and build no constraint object.
 */
package com.selvirel.video.weather.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.weather.model.WeatherSuggestion;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

public class WeatherSuggestionDialog extends BaseDialog {

    private TextView titleView;
    private SimpleDraweeView iconView;
    private TextView locationView;
    private TextView weatherView;
    private TextView temperatureView;
    private TextView detailView;

    /**
     * Views are looked up once here, so showSuggestion relies on the layout holding every id; a
     * missing id leaves its field null and the matching setter there would throw.
     */
    public WeatherSuggestionDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        setContentView(com.selvirel.video.weather.R.layout.dialog_weather_suggestion);
        titleView = findViewById(com.selvirel.video.weather.R.id.tvTitle);
        iconView = findViewById(com.selvirel.video.weather.R.id.ivIcon);
        locationView = findViewById(com.selvirel.video.weather.R.id.tvLocation);
        weatherView = findViewById(com.selvirel.video.weather.R.id.tvWeather);
        temperatureView = findViewById(com.selvirel.video.weather.R.id.tvTemperature);
        detailView = findViewById(com.selvirel.video.weather.R.id.tvDetail);

        findViewById(com.selvirel.video.weather.R.id.tvOK).setOnClickListener(v -> dismiss());

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The title joins the item's text and brief with a full-width colon. showLocation only toggles
     * the leading location drawable, and passing 0 clears it, while the location text is set
     * either way.
     */
    public void showSuggestion(WeatherSuggestion.Item item, boolean showLocation, String location, String weather, String temperature) {
        titleView.setText(item.getText() + "：" + item.getBrief());
        iconView.setImageURI(item.getIconUrl());
        locationView.setCompoundDrawablesRelativeWithIntrinsicBounds(showLocation ? com.selvirel.video.weather.R.drawable.weather_icon_location : 0, 0, 0, 0);
        locationView.setText(location);
        weatherView.setText(weather);
        temperatureView.setText(temperature);
        detailView.setText(item.getDetails());
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }
}
