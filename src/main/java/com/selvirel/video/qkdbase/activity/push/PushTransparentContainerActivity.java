package com.selvirel.video.qkdbase.activity.push;

import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * Route target qkan://app/push_transparent_container_activity; a screen outside this code, kept as a plain activity.
 */
public class PushTransparentContainerActivity extends BaseActivity {
}
