package com.selvirel.video.qkdbase.activity.shortcut;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * Launcher shortcut to the video tab. It opens qkan://app/main_video and closes itself.
 */
public class JumpVideoFeedTransitionActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.build("qkan://app/main_video").go(this);
        finish();
    }
}
