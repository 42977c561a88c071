/*
 * Shows hourly forecasts in a horizontal RecyclerView sized so that five hours fill the visible
 * width, on a background coloured from the theme's weather_content_bg attribute, and binds an ad
 * view in the same block. setData defers the work until the RecyclerView has been laid out.
 * displayData then fixes the cell width, installs a fresh adapter for the list and binds the ad.
 */
package com.selvirel.video.weather.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.noober.background.drawable.DrawableCreator;
import com.selvirel.sdk.weather.model.WeatherHour;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.view.IWeatherAdView;
import com.selvirel.video.qkdbase.base.QBaseAdapter;
import com.selvirel.video.qkdbase.base.QBaseViewHolder;
import com.selvirel.video.qkdbase.util.ResourceUtil;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.utils.WeatherThemeUtil;

import java.util.List;

public class Block24hPredictionView extends LinearLayout {

    private RecyclerView recyclerView;
    /**
     * Pixel width of one hour cell. It is recomputed on every displayData call and read by each
     * bind.
     */
    private int itemWidth;

    public Block24hPredictionView(Context context) {
        this(context, null);
    }

    public Block24hPredictionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Block24hPredictionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_block_24h_prediction, this, true);
        setOrientation(VERTICAL);
        int backgroundColor = ResourceUtil.getAttrColor(context, R.attr.weather_content_bg);
        setBackground(new DrawableCreator.Builder().setSolidColor(backgroundColor).build());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setData(List<WeatherHour> weatherHours) {
        // A null list is ignored and leaves any earlier adapter in place.
        if (weatherHours == null) {
            return;
        }
        // Posting lets the RecyclerView be measured first, since its width is needed to compute
        // the cell width.
        recyclerView.post(() -> displayData(weatherHours));
    }

    private void displayData(List<WeatherHour> weatherHours) {
        // Uses integer division. Example: a 1080px list gives 216px cells, with any remainder
        // pixels left unused. A width of 0 at this moment would give zero-width cells.
        itemWidth = recyclerView.getMeasuredWidth() / 5;
        recyclerView.setAdapter(new QBaseAdapter<WeatherHour, QBaseViewHolder>(R.layout.item_24h_prediction, weatherHours) {
            @Override
            protected void convert(QBaseViewHolder holder, WeatherHour weatherHour) {
                // The width is set on every bind because holders are reused across hours.
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.width = Block24hPredictionView.this.itemWidth;
                holder.itemView.setLayoutParams(layoutParams);

                holder.setImage(R.id.ivWeather, weatherHour.getIcon())
                        .setText(R.id.tvTime, weatherHour.getDisplayTime())
                        .setText(R.id.tvWeather, weatherHour.getText())
                        .setText(R.id.tvTemperature, weatherHour.getTemperatureDesc())
                        .setText(R.id.tvWind, weatherHour.getWindDesc())
                        .setText(R.id.tvWindLevel, weatherHour.getWindLevelDesc());
                ImageView ivWeather = holder.getView(R.id.ivWeather);
                // The background is set in both branches so a recycled cell that once showed the
                // current hour loses its highlight.
                holder.itemView.setBackgroundResource(weatherHour.isNow()
                        ? WeatherThemeUtil.getWeather24hItemBackground(Block24hPredictionView.this.getContext()) : 0);
                boolean isPre = weatherHour.isPre();
                holder.getView(R.id.tvTime).setEnabled(!isPre);
                holder.getView(R.id.tvWeather).setEnabled(!isPre);
                holder.getView(R.id.tvTemperature).setEnabled(!isPre);
                holder.getView(R.id.tvWind).setEnabled(!isPre);
                holder.getView(R.id.tvWindLevel).setEnabled(!isPre);
                // Hours flagged isPre get disabled text and a white_50 colour filter on the icon.
                // The filter is cleared otherwise because the icon view is reused.
                if (isPre) {
                    ivWeather.setColorFilter(ContextCompat.getColor(Block24hPredictionView.this.getContext(), R.color.white_50));
                } else {
                    ivWeather.clearColorFilter();
                }
            }
        });

        // Each displayData run binds the ad view again, after the new adapter is installed.
        bindAd();

    }

    private void bindAd() {
        WeatherAdManager.getInstance().bindAdView(AdConstants.AdPlot.WEATHER_SUPERSCRIPT_TEXTUAL_1,
                (IWeatherAdView) findViewById(R.id.adSuperscriptTextual));
    }

}
