package com.selvirel.video.qkdbase.activity;

/**
 * Route target qkan://app/activity_background_pop_redenvelope; a screen outside this code, kept as a plain activity.
 */
public class BackgroundPopRedEnvelopeActivity extends BaseActivity {
}
