package com.norvarel.bridge.util;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.framework.router.Router;

/**
 * Opens web pages for the bridge: the page opens in the app's web activity.
 */
public class AppUtils {

    public static void openWebView(Context context, ApiRequest.WebViewOptions options) {
        if (context == null || options == null || TextUtils.isEmpty(options.url)) {
            return;
        }
        Router.build("qkan://app/web_activity").with("extra_web_url", options.url).go(context);
    }
}
