package com.norvarel.framework.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarel.qukan.web.api.model.ApiRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Opens the page a configured jump URI names. A jump URI either carries a JSON "data" parameter
 * ({"destClass":"web_activity","params":{...}}), is a route URI (qkan://app/...), or is a web
 * address that opens in the web activity.
 */
public class RouterUtil {

    private static final String PARAM_DATA = "data";
    private static final String ROUTE_PREFIX = "qkan://app/";
    private static final Gson GSON = new Gson();

    public static void openSpecifiedPage(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        ApiRequest.PageSegue segue = getSpecifiedPage(uri);
        if (segue != null) {
            if (TextUtils.isEmpty(segue.destClass)) {
                return;
            }
            IRouter router = Router.build(toRoute(segue.destClass));
            if (segue.params != null) {
                for (Map.Entry<String, Object> entry : segue.params.entrySet()) {
                    router.with(entry.getKey(), toExtraValue(entry.getValue()));
                }
            }
            router.go(context);
            return;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Router.build(ROUTE_PREFIX + "web_activity").with("extra_web_url", uri.toString()).go(context);
            return;
        }
        Router.build(uri).go(context);
    }

    /**
     * The page named by the URI's "data" parameter, or null when it has none or it is no JSON
     * page.
     */
    public static ApiRequest.PageSegue getSpecifiedPage(Uri uri) {
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        ApiRequest.PageSegue segue = parse(uri.getQueryParameter(PARAM_DATA));
        if (segue == null) {
            // Unescaped JSON may hold '#' or '&' that end the query early; the page is then read
            // from the raw text after "data=" to the end.
            String raw = uri.toString();
            int index = raw.indexOf(PARAM_DATA + "=");
            if (index > 0 && (raw.charAt(index - 1) == '?' || raw.charAt(index - 1) == '&')) {
                segue = parse(Uri.decode(raw.substring(index + PARAM_DATA.length() + 1)));
            }
        }
        return segue;
    }

    private static ApiRequest.PageSegue parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return GSON.fromJson(data, ApiRequest.PageSegue.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds an extra to the page the URI opens: into the "data" page's params, or as a query
     * parameter of any other URI.
     */
    public static Uri insertParam(Uri uri, String key, Object value) {
        if (uri == null || key == null) {
            return uri;
        }
        ApiRequest.PageSegue segue = getSpecifiedPage(uri);
        if (segue != null) {
            putParam(segue, key, value);
            return replaceData(uri, segue);
        }
        if (!uri.isHierarchical()) {
            return uri;
        }
        return uri.buildUpon().appendQueryParameter(key, String.valueOf(value)).build();
    }

    /**
     * When the URI opens the page fromDest, it is pointed at toDest instead and given both
     * extras; any other URI is returned unchanged.
     */
    public static Uri insertParam(Uri uri, String key1, Object value1, String key2, Object value2,
                                  String fromDest, String toDest) {
        if (uri == null) {
            return null;
        }
        ApiRequest.PageSegue segue = getSpecifiedPage(uri);
        if (segue != null) {
            if (!TextUtils.equals(segue.destClass, fromDest)) {
                return uri;
            }
            segue.destClass = toDest;
            putParam(segue, key1, value1);
            putParam(segue, key2, value2);
            return replaceData(uri, segue);
        }
        String route = uri.toString();
        int query = route.indexOf('?');
        String path = query >= 0 ? route.substring(0, query) : route;
        if (!TextUtils.equals(path, toRoute(fromDest))) {
            return uri;
        }
        Uri result = Uri.parse(toRoute(toDest) + (query >= 0 ? route.substring(query) : ""));
        return result.buildUpon()
                .appendQueryParameter(key1, String.valueOf(value1))
                .appendQueryParameter(key2, String.valueOf(value2))
                .build();
    }

    public static void startMain(Context context, Bundle bundle) {
        Router.build(ROUTE_PREFIX + "main").with(bundle).go(context);
    }

    private static Object toExtraValue(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            if (d == (int) d) {
                return (int) d;
            }
            if (d == (long) d) {
                return (long) d;
            }
        }
        return value;
    }

    private static String toRoute(String destClass) {
        return destClass.contains("://") ? destClass : ROUTE_PREFIX + destClass;
    }

    private static void putParam(ApiRequest.PageSegue segue, String key, Object value) {
        if (segue.params == null) {
            segue.params = new LinkedHashMap<>();
        }
        segue.params.put(key, value);
    }

    private static Uri replaceData(Uri uri, ApiRequest.PageSegue segue) {
        // A fragment of the jump URI is the tail of unescaped JSON, now inside data.
        Uri.Builder builder = uri.buildUpon().clearQuery().fragment(null);
        for (String name : uri.getQueryParameterNames()) {
            if (PARAM_DATA.equals(name)) {
                builder.appendQueryParameter(PARAM_DATA, GSON.toJson(segue));
            } else {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build();
    }
}
