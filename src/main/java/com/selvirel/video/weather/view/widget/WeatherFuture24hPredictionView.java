/*
 * Renders hourly forecasts as a horizontal strip inside a white card with 8dp rounded corners.
 * setData hands the list to displayData on the main thread, posting through the RecyclerView when
 * it is called from another thread. displayData sizes each item to a fifth of the RecyclerView's
 * measured width and installs a new adapter. The adapter's convert step binds the icon and texts,
 * highlights the current hour and dims hours flagged as pre.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLLinearLayout;
import com.selvirel.sdk.weather.model.WeatherHour;
import com.selvirel.util.DensityUtil;
import com.selvirel.video.qkdbase.base.QBaseAdapter;
import com.selvirel.video.qkdbase.base.QBaseViewHolder;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.utils.WeatherThemeUtil;

import java.util.List;

public class WeatherFuture24hPredictionView extends BLLinearLayout {

    private RecyclerView recyclerView;

    /**
     * Pixel width given to every item; computed once per displayData call and read by each convert
     * call.
     */
    private int itemWidth;

    public WeatherFuture24hPredictionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.vg_weatherfuture_24h_prediction, this, true);
        int radius = DensityUtil.dp2px(8f);
        setOrientation(VERTICAL);
        Drawable drawable = new DrawableCreator.Builder().setSolidColor(Color.WHITE).setCornersRadius(radius).build();
        setBackground(drawable);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void setData(final List<WeatherHour> weatherHours) {
        // View and adapter changes must run on the main thread, so a call from any other looper is
        // queued onto it with post.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            recyclerView.post(() -> displayData(weatherHours));
        } else {
            displayData(weatherHours);
        }
    }

    private void displayData(List<WeatherHour> weatherHours) {
        // Five items fill the visible width: a measured width of 1080px gives itemWidth 216px. The
        // value comes from the last measure pass, so it is 0 if the RecyclerView has not been
        // measured yet.
        itemWidth = recyclerView.getMeasuredWidth() / 5;
        // A new adapter is created on each call, replacing any earlier adapter and its data.
        recyclerView.setAdapter(new QBaseAdapter<WeatherHour, QBaseViewHolder>(R.layout.item_weather_future_24h_prediction, weatherHours) {
            @Override
            protected void convert(QBaseViewHolder helper, WeatherHour item) {
                // The item layout's own width is replaced by itemWidth on every bind.
                ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
                layoutParams.width = itemWidth;
                helper.itemView.setLayoutParams(layoutParams);
                helper.setImageUrl(R.id.ivWeather, item.getIcon())
                        .setText(R.id.tvTime, item.getDisplayTime())
                        .setText(R.id.tvWeather, item.getText())
                        .setText(R.id.tvTemperature, item.getTemperatureDesc());

                ImageView ivWeather = helper.getView(R.id.ivWeather);


                // Recycled holders may still carry the highlight from another hour, so hours that
                // are not current get resource 0, which removes the background.
                helper.itemView.setBackgroundResource(item.isNow() ? WeatherThemeUtil.getWeather24hItemBackground(helper.itemView.getContext()): 0);


                boolean isPre = item.isPre();
                // Both branches set the enabled state, so a recycled view never keeps the state of
                // the hour it showed before.
                helper.getView(R.id.tvTime).setEnabled(!isPre);
                helper.getView(R.id.tvWeather).setEnabled(!isPre);
                helper.getView(R.id.tvTemperature).setEnabled(!isPre);
                if (isPre) {
                    // Pre hours get the icon tinted with white_50; the else branch clears the tint
                    // so a recycled icon does not keep it.
                    ivWeather.setColorFilter(ContextCompat.getColor(WeatherFuture24hPredictionView.this.getContext(), R.color.white_50));
                } else {
                    ivWeather.clearColorFilter();
                }
            }
        });
    }
}
