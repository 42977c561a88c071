/*
 * Reads the H5 address config saved as JSON through SpUtil and keeps the parsed object until the
 * saved string changes.
 */
package com.selvirel.video.qkdbase.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvirel.sdk.H5UrlBody;
import com.selvirel.util.SpUtil;

/**
 * The H5 page addresses (withdraw, FAQ, coin dialog, AQI...) from the config saved under
 * KEY_H5_URL_BODY; an empty body when none is saved.
 */
public class H5PathUtil {

    public static final String KEY_H5_URL_BODY = "key_h5_url_body";

    private static H5UrlBody cached;
    private static String cachedJson;

    public static synchronized H5UrlBody getH5UrlBody(Context context) {
        String json = SpUtil.getString(KEY_H5_URL_BODY, "");
        // Parses again only when the stored JSON differs from the last one seen; an empty or
        // unparsable string yields an empty H5UrlBody, cached with that string so it is not parsed
        // again.
        if (cached == null || !TextUtils.equals(json, cachedJson)) {
            H5UrlBody body = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    body = new Gson().fromJson(json, H5UrlBody.class);
                } catch (Exception ignored) {
                }
            }
            cached = body != null ? body : new H5UrlBody();
            cachedJson = json;
        }
        return cached;
    }

    /**
     * This and the next three methods return the same shared object as getH5UrlBody.
     */
    public static H5UrlBody getInstance(Context context) {
        return getH5UrlBody(context);
    }

    public static H5UrlBody getH5Path(Context context) {
        return getH5UrlBody(context);
    }

    public static H5UrlBody getH5Paths(Context context) {
        return getH5UrlBody(context);
    }

    public static H5UrlBody a(Context context) {
        return getH5UrlBody(context);
    }
}
