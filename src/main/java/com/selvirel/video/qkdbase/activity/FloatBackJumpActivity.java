package com.selvirel.video.qkdbase.activity;

/**
 * Route target qkan://app/float_back_jump; a screen outside this code, kept as a plain activity.
 */
public class FloatBackJumpActivity extends BaseActivity {
}
