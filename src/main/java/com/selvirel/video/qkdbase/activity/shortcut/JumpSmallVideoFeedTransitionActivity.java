package com.selvirel.video.qkdbase.activity.shortcut;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * Launcher shortcut to the small-video tab. It opens qkan://app/main_small_video and closes itself.
 */
public class JumpSmallVideoFeedTransitionActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.build("qkan://app/main_small_video").go(this);
        finish();
    }
}
