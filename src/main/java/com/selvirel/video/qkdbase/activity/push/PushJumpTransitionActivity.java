package com.selvirel.video.qkdbase.activity.push;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * Opened from the weather notification's body. It opens qkan://app/main and closes itself.
 */
public class PushJumpTransitionActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.build("qkan://app/main").go(this);
        finish();
    }
}
