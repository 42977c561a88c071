package com.norvarel.framework.router.support;

import android.os.Bundle;

/**
 * Reads the extras a route handed to its target. Extras taken from the route URI's query are
 * strings; others keep the type they were put with.
 */
public class RouteParams {

    private final Bundle bundle;

    private RouteParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public static RouteParams getInstance(Bundle bundle) {
        return new RouteParams(bundle);
    }

    public String getString(String key) {
        if (bundle == null) {
            return null;
        }
        Object value = bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
