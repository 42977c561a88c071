package com.selvirel.video.qkduser.view.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Route target of qkan://app/bind_tel_by_member: a screen outside this code, kept as a plain empty activity.
 */
public class BindMobileActivity extends AppCompatActivity {
}
