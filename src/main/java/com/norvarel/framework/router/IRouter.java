package com.norvarel.framework.router;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One route being built: extras, flags and request code, then opened with go or turned into a
 * fragment with getFragment.
 */
public interface IRouter {

    IRouter with(String key, Object value);

    IRouter with(Bundle bundle);

    IRouter addFlags(int flags);

    IRouter requestCode(int requestCode);

    /**
     * Opens the target without running the global or target interceptors.
     */
    IRouter skipInterceptors();

    void go(Context context);

    void go(Fragment fragment);

    /**
     * Creates the fragment registered for the URI with the extras as its arguments, or null when
     * the URI names no fragment.
     */
    Object getFragment(Context context);
}
