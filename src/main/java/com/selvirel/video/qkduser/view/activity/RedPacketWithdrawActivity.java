package com.selvirel.video.qkduser.view.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Route target of qkan://app/red_packet_withdraw: a screen outside this code, kept as a plain empty activity.
 */
public class RedPacketWithdrawActivity extends AppCompatActivity {
}
