package com.selvirel.video.qkdcontent.view.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdcontent.view.fragment.LockScreenVideoFragment;

/**
 * Route target of qkan://app/lock_screen_video_activity: shows LockScreenVideoFragment over the
 * lock screen (a BaseActivity: the fragment turns its features off). The intent extras
 * (e.g. "city") become the fragment's arguments.
 */
public class LockScreenVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, LockScreenVideoFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}
