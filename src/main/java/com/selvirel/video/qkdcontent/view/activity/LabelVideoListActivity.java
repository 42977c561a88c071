package com.selvirel.video.qkdcontent.view.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Route target of qkan://app/label_video_list: a screen outside this code, kept as a plain empty activity.
 */
public class LabelVideoListActivity extends AppCompatActivity {
}
