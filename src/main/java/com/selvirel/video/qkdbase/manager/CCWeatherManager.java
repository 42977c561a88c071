package com.selvirel.video.qkdbase.manager;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather forecast videos: the list an activity shows and the video picked to open in the video
 * list page.
 */
public class CCWeatherManager {

    private static volatile VideoItemModel selectedVideo;

    /**
     * The activity's weather videos.
     */
    public static class VideoViewModel extends ViewModel {

        private final MutableLiveData<List<VideoItemModel>> videos = new MutableLiveData<>();

        public static VideoViewModel of(FragmentActivity activity) {
            return ViewModelProviders.of(activity).get(VideoViewModel.class);
        }

        /** Remembers the video the list page opens at. */
        public static void selectVideo(VideoItemModel model) {
            selectedVideo = model;
        }

        public LiveData<List<VideoItemModel>> getVideos() {
            return videos;
        }

        /**
         * Loads the weather videos. No weather-video source is served in this build, so the list
         * is empty and the video block stays hidden.
         */
        public void loadVideos() {
            videos.setValue(new ArrayList<>());
        }
    }
}
