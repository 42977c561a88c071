package com.selvirel.video.music.presenter.impl;

import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the music detail page, a module not part of this app: it only subscribes to
 * sign-in changes as EvIndexMusic declares.
 */
public class MusicDetailPresenter {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
    }
}
