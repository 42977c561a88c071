package com.selvirel.video.qkdcontent.view.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Route target of qkan://app/small_video_detail_for_push: a screen outside this code, kept as a plain empty activity.
 */
public class SmallVideoDetailForPushActivity extends AppCompatActivity {
}
