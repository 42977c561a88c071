package com.selvirel.video.qkdcontent.view.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Route target of qkan://app/fullscreen_comment_activity: a screen outside this code, kept as a plain empty activity.
 */
public class FullscreenCommentActivity extends AppCompatActivity {
}
