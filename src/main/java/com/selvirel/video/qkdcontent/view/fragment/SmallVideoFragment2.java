package com.selvirel.video.qkdcontent.view.fragment;

import android.support.v4.app.Fragment;

/**
 * Route target of qkan://app/fragment/small_video_fragment_2: a page outside this code, kept as a plain empty fragment.
 */
public class SmallVideoFragment2 extends Fragment {
}
