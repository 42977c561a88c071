package com.selvirel.video.qkdbase.activity.push;

import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * Route target qkan://app/app_home_notify_activity; a screen outside this code, kept as a plain activity.
 */
public class AppHomeNotifyActivity extends BaseActivity {
}
