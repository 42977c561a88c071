package com.selvirel.video.music.presenter.impl;

import com.selvirel.sdk.music.MusicEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter of the music menu, a module not part of this app: it only subscribes to music events
 * as EvIndexMusic declares.
 */
public class MusicMenuPresenter {

    @Subscribe
    public void onMusicEvent(MusicEvent event) {
    }

    @Subscribe
    public void onMusicBannerEvent(MusicEvent event) {
    }
}
