package com.selvirel.video.qkdcontent.view.fragment;

import com.selvirel.sdk.video.model.ChannelModel;
import com.selvirel.video.qkdbase.base.BaseFragment;

/**
 * The lock-screen video channel shown below the lock-screen header when the page type is not the
 * news feed. The channel's video list is a screen outside this code, so the page stays empty.
 */
public class LockScreenVideoContentFragment extends BaseFragment {

    private ChannelModel channel;

    public static LockScreenVideoContentFragment newInstance(ChannelModel channel) {
        LockScreenVideoContentFragment fragment = new LockScreenVideoContentFragment();
        fragment.channel = channel;
        return fragment;
    }
}
