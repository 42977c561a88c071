package com.selvirel.video.qkdcontent.view.fragment;

import android.support.v4.app.Fragment;

/**
 * Route target of qkan://app/fragment/carefully_video_fragment: a page outside this code, kept as a plain empty fragment.
 */
public class CarefullyVideoSimpleMenuFragment extends Fragment {
}
