package com.selvirel.video.qkdcontent.view.fragment;

import android.support.v4.app.Fragment;

/**
 * Route target of qkan://app/fragment/clean_video_fragment: a page outside this code, kept as a plain empty fragment.
 */
public class CleanVideoFragment extends Fragment {
}
