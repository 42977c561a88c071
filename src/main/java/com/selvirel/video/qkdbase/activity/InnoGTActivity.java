package com.selvirel.video.qkdbase.activity;

import android.app.Activity;

/**
 * The activity handed to the push SDK as its push activity; it shows nothing of its own.
 */
public class InnoGTActivity extends Activity {
}
