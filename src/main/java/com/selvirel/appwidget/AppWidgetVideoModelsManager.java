/*
 * Keeps the cached list of widget videos in MMKV and refills it page by page from WeatherService.
 * loadVideoItems hands out at most the first three cached items and starts a fetch of the next
 * page when three or fewer remain; the asynchronous reply goes through appendVideoPage, which
 * appends the items and records the page number. deleteVideo removes a video by id and refreshes
 * the widgets, so the list shrinks as videos are removed and the next page is requested once it
 * runs low.
 */
package com.selvirel.appwidget;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.norvarel.framework.core.utils.MmkvUtil;
import com.selvirel.sdk.http.QResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.weather.model.AppWidgetVideoItemModel;
import com.selvirel.sdk.weather.model.AppWidgetVideoItemModels;
import com.selvirel.sdk.weather.service.WeatherService;
import com.selvirel.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppWidgetVideoModelsManager {

    private AppWidgetVideoModelsManager() {
    }

    public static AppWidgetVideoModelsManager getInstance() {
        return SingletonInstance.instance;
    }

    /**
     * 策略:
     * 1.本地缓存多于3个视频时,返回前3个
     * 2.本地视频不足3个时,加载下一页的数据(缓存起来),并返回剩下的视频
     * 3.没有本地数据时,加载第0页并返回null
     */
    @Nullable
    public List<AppWidgetVideoItemModel> loadVideoItems() {
        AppWidgetVideoItemModels itemModels = getCachedModels();

        if (itemModels == null || itemModels.list == null || itemModels.list.size() == 0) {
            fetchVideoPage(0);
            return null;
        }
        ArrayList<AppWidgetVideoItemModel> list = itemModels.list;
        // With 5 cached items the first 3 are returned and nothing is fetched; with 2 cached items
        // on page 4, page 5 is requested and both items are returned now, while the new page
        // arrives for a later call.
        if (list.size() > 3) {
            // Returns a view onto the deserialized list, not a copy.
            return list.subList(0, 3);
        } else {
            fetchVideoPage(itemModels.pageNum + 1);
            return list.subList(0, list.size());
        }
    }

    public void deleteVideo(String videoId) {
        AppWidgetVideoItemModels models = getCachedModels();
        if (models == null || models.list == null) {
            return;
        }
        AppWidgetVideoItemModel targetModel = null;
        ArrayList<AppWidgetVideoItemModel> list = models.list;
        for (AppWidgetVideoItemModel model :
                list) {
            // Only the first item with a matching id is removed; if no item matches, nothing is
            // saved or refreshed.
            if (TextUtils.equals(model.id, videoId)) {
                targetModel = model;
                break;
            }
        }
        if (targetModel != null) {
            list.remove(targetModel);
            saveVideoList(list);
            Log.i("WY_WIDGET", "delete video:" + videoId);
            WeatherWidgetManager.getInstance().refreshWidgets(ContextUtil.getContext());
        }
    }

    private void fetchVideoPage(int page) {
        // Pages of 20 items are requested; the page is passed as a string, e.g. page 5 becomes
        // "5".
        Call<QResponse<AppWidgetVideoItemModels>> requestVideoCall = WeatherService.getAppWidgetVideos(page + "", "20", "1");
        requestVideoCall.enqueue(new Callback<QResponse<AppWidgetVideoItemModels>>() {
            @Override
            public void onResponse(Call<QResponse<AppWidgetVideoItemModels>> call, Response<QResponse<AppWidgetVideoItemModels>> response) {
                if (response == null || response.body() == null || response.body().getData() == null || response.body().getData().list == null) {
                    return;
                }
                ArrayList<AppWidgetVideoItemModel> videoModels = response.body().getData().list;
                // page is captured from the enclosing call, so the reply is tagged with the page
                // it asked for.
                appendVideoPage(videoModels, page);
            }

            @Override
            public void onFailure(Call<QResponse<AppWidgetVideoItemModels>> call, Throwable t) {

            }
        });
        new EMRequest().add(requestVideoCall);
    }

    @Nullable
    private AppWidgetVideoItemModels getCachedModels() {
        AppWidgetVideoItemModels itemModels = MmkvUtil.getInstance().getObject("weather", "key_app_widget_videos", AppWidgetVideoItemModels.class);
        return itemModels;
    }

    private void appendVideoPage(@Nullable ArrayList<AppWidgetVideoItemModel> videoModels, int pageNum) {
        if (videoModels == null || videoModels.size() == 0) {
            return;
        }
        AppWidgetVideoItemModels models = getCachedModels();
        if (models == null) {
            models = new AppWidgetVideoItemModels();
        } else {
            // A reply for a page not newer than the cached one is dropped while cached items
            // remain. For example, with cached pageNum 2 a late reply for page 2 is ignored, so
            // the same items are not added twice.
            if (models.pageNum >= pageNum && models.list != null && models.list.size() > 0) {
                return;
            }
        }
        // Example: when deletes have emptied a cached list on page 3, loadVideoItems asks for page
        // 0; the non-empty-list condition fails, so the reply is kept and pageNum resets to 0.
        models.pageNum = pageNum;
        if (models.list == null) {
            models.list = new ArrayList<>();
        }
        models.list.addAll(videoModels);
        MmkvUtil.getInstance().putObject("weather", "key_app_widget_videos", models);
    }

    private void saveVideoList(@Nullable ArrayList<AppWidgetVideoItemModel> videos) {
        AppWidgetVideoItemModels models = getCachedModels();
        if (models == null) {
            return;
        }
        // Only the list is replaced and pageNum is kept, so the next fetch continues after the
        // last stored page; nothing is written when there is no cached entry.
        models.list = videos;
        MmkvUtil.getInstance().putObject("weather", "key_app_widget_videos", models);
    }

    private static class SingletonInstance {
        private static final AppWidgetVideoModelsManager instance = new AppWidgetVideoModelsManager();
    }

}
