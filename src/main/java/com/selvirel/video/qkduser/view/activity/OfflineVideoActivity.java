package com.selvirel.video.qkduser.view.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Route target of qkan://app/offline_video: a screen outside this code, kept as a plain empty activity.
 */
public class OfflineVideoActivity extends AppCompatActivity {
}
