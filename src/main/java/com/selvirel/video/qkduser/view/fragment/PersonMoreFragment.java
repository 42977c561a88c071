package com.selvirel.video.qkduser.view.fragment;

import android.support.v4.app.Fragment;

/**
 * Route target of qkan://app/fragment/person_more_fragment: a page outside this code, kept as a plain empty fragment.
 */
public class PersonMoreFragment extends Fragment {
}
