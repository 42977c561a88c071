package com.selvirel.video.music.presenter;

import com.selvirel.sdk.user.UserEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Music actions (play, like) of the music module, which is not part of this app: it only
 * subscribes to user events as EvIndexMusic declares.
 */
public class MusicActionPresenter {

    @Subscribe
    public void onUserEvent(UserEvent event) {
    }
}
