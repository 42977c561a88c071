package com.selvirel.video.music.presenter.impl;

import com.selvirel.sdk.music.MusicEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter of the music list, a module not part of this app: it only subscribes to music events
 * as EvIndexMusic declares.
 */
public class MusicPresenter {

    @Subscribe
    public void onMusicEvent(MusicEvent event) {
    }
}
