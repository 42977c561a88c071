package com.selvirel.video.qkdbase.activity;

/**
 * Route target qkan://app/network_error; a screen outside this code, kept as a plain activity.
 */
public class NetWorkErrorActivity extends BaseActivity {
}
