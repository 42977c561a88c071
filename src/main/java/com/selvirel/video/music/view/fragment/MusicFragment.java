package com.selvirel.video.music.view.fragment;

import android.support.v4.app.Fragment;

import com.selvirel.sdk.music.MusicEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The music page, a module not part of this app: an empty fragment that subscribes to music
 * events as EvIndexMusic declares.
 */
public class MusicFragment extends Fragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicEvent event) {
    }
}
