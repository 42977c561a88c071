package com.selvirel.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class UrlUtil {

    /**
     * Adds each parameter to the URL's query (URL-encoded); the URL as is for no parameters.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * A URL builder: baseUrl(base) sets the base URL, param(key, value) adds a query parameter,
     * build() builds.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String base = "";
        private final StringBuilder query = new StringBuilder();

        public Builder baseUrl(String baseUrl) {
            base = baseUrl == null ? "" : baseUrl;
            return this;
        }

        public Builder param(String key, Object value) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(key)).append('=').append(Uri.encode(value == null ? "" : String.valueOf(value)));
            return this;
        }

        public String build() {
            if (query.length() == 0) {
                return base;
            }
            return base + (base.contains("?") ? "&" : "?") + query;
        }
    }
}
