package com.selvirel.video.qkduser.view.fragment;

import android.support.v4.app.Fragment;

/**
 * Route target of qkan://app/fragment/login_fragment: a page outside this code, kept as a plain empty fragment.
 */
public class LoginDialogFragment extends Fragment {
}
