package com.selvirel.video.qkduser.view.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Route target of qkan://app/about_us: a screen outside this code, kept as a plain empty activity.
 */
public class AboutUsActivity extends AppCompatActivity {
}
