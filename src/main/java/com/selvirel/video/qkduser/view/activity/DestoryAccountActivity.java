package com.selvirel.video.qkduser.view.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Route target of qkan://app/destroy_account: a screen outside this code, kept as a plain empty activity.
 */
public class DestoryAccountActivity extends AppCompatActivity {
}
