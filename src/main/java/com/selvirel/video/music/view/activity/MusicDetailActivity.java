package com.selvirel.video.music.view.activity;

import android.support.v7.app.AppCompatActivity;

import com.selvirel.sdk.music.MusicEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The music detail screen, a module not part of this app: an empty screen that subscribes to
 * music events as EvIndexMusic declares.
 */
public class MusicDetailActivity extends AppCompatActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicEvent event) {
    }
}
