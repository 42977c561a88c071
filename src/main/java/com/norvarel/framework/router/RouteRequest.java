/*
 * Holds the state one route is built from: the URI, the extras bundle, the intent flags combined
 * by OR, the request code and the interceptor-skip switch. The constructor fills the extras from
 * the query. Later putExtra calls map Java types onto typed bundle entries.
 */
package com.norvarel.framework.router;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A route URI with its extras. The URI's query parameters become string extras; the table key is
 * the URI without its query and fragment, e.g. "qkan://app/main" for "qkan://app/main?type=video".
 */
public class RouteRequest {

    private final Uri uri;
    private final Bundle extras = new Bundle();
    private int flags;
    /**
     * -1 means no result is wanted, and RealRouter starts for a result only at 0 or above.
     */
    private int requestCode = -1;
    private boolean skipInterceptors;

    public RouteRequest(Uri uri) {
        this.uri = uri;
        // Opaque URIs have no query to read, and getQueryParameterNames throws for them, so only
        // hierarchical URIs are scanned.
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                // For a name repeated in the query, getQueryParameter returns only its first
                // value.
                String value = uri.getQueryParameter(name);
                if (value != null) {
                    extras.putString(name, value);
                }
            }
        }
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The route table key: scheme, host and path of the URI, without a trailing slash.
     */
    public String getRouteKey() {
        if (uri == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(uri.getScheme())) {
            sb.append(uri.getScheme()).append("://");
        }
        if (uri.getAuthority() != null) {
            sb.append(uri.getAuthority());
        }
        if (uri.getPath() != null) {
            sb.append(uri.getPath());
        }
        String key = sb.toString();
        // A loop rather than a single trim, so that several trailing slashes are all removed.
        while (key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void putExtra(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            // A null value still stores the key, as a null string.
            extras.putString(key, null);
        } else if (value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            extras.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            extras.putDouble(key, (Double) value);
        } else if (value instanceof Bundle) {
            extras.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            // Any other object is stored as its String.valueOf text.
            extras.putString(key, String.valueOf(value));
        }
    }

    public int getFlags() {
        return flags;
    }

    public void addFlags(int flags) {
        // Flags accumulate by OR, so addFlags cannot clear a flag that is already set.
        this.flags |= flags;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isSkipInterceptors() {
        return skipInterceptors;
    }

    public void setSkipInterceptors(boolean skipInterceptors) {
        this.skipInterceptors = skipInterceptors;
    }
}
