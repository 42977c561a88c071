package com.selvirel.video.music.view.fragment;

import android.support.v4.app.Fragment;

import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The music menu tab, a module not part of this app: an empty fragment that subscribes to the
 * tab events as EvIndexMusic declares.
 */
public class MusicMenuFragment extends Fragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadTabEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
    }
}
