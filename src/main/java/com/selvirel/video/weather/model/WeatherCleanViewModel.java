/*
 * Holds one clean-suggestion item in LiveData and rebuilds it on a background executor from a
 * timestamp stored in MMKV. refresh checks whether that timestamp falls today: if so, the item is
 * the one built from the fixed brief string; if not, it is a randomly sized label.
 * resetTimestampAndRefresh stores the current time first, so the refresh that follows always takes
 * the today branch.
 */
package com.selvirel.video.weather.model;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.norvarel.framework.core.utils.MmkvUtil;
import com.selvirel.sdk.weather.model.WeatherSuggestion;
import com.selvirel.util.DateAndTimeUtils;

import java.text.DecimalFormat;
import java.util.Random;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

public class WeatherCleanViewModel extends ViewModel {

    private MutableLiveData<WeatherSuggestion.Item> item = new MutableLiveData<>();

    public LiveData<WeatherSuggestion.Item> getItem() {
        return item;
    }

    public void refresh() {
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(() -> {
            // The stored long defaults to 0L when no clean time has been saved yet.
            boolean cleanedToday = DateAndTimeUtils.isToday(MmkvUtil.getInstance().getLong("weather", "key_time_stamp_live_index_clean", 0L));
            WeatherSuggestion.Item cacheItem = this.item.getValue();
            WeatherSuggestion.Item weatherItem = cacheItem;
            if (cleanedToday) {
                // A cached item that already carries the fixed brief is reused, so repeated
                // refreshes on the same day post the same object.
                if (cacheItem == null || !"\u624b\u673a\u52a0\u901f".equals(cacheItem.getBrief())) {
                    weatherItem = WeatherSuggestion.generateCleanItem("\u624b\u673a\u52a0\u901f");
                }
            } else {
                // Only a missing item or a fixed-brief item is replaced, so an existing random
                // label stays stable across refreshes instead of changing each time.
                if (cacheItem == null || "\u624b\u673a\u52a0\u901f".equals(cacheItem.getBrief())) {
                    Random random = new Random();
                    // Yields 0 to 1848 inclusive.
                    int value = random.nextInt(1849);
                    String result;
                    // Values from 1024 up are shown in gb with at most one decimal: 1536 gives
                    // "1.5gb", 1024 gives "1gb"; below that, 300 gives "300mb".
                    if (value >= 1024) {
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        result = decimalFormat.format(value * 1.0f / 1024.0f) + "gb";
                    } else {
                        result = value + "mb";
                    }
                    weatherItem = WeatherSuggestion.generateCleanItem(result);
                }
            }
            // postValue is needed because this runs on a worker thread, where setValue is not
            // allowed.
            this.item.postValue(weatherItem);
        });
    }

    public void resetTimestampAndRefresh() {
        // The timestamp is written before refresh so that refresh reads today's time.
        MmkvUtil.getInstance().putLong("weather", "key_time_stamp_live_index_clean", System.currentTimeMillis());
        refresh();
    }
}
