package com.selvirel.sdk;

import com.selvirel.sdk.network.HttpConnector;

/**
 * Addresses of pages the backend serves.
 */
public class QkdHttpUrl {

    public static class NewsFeed {
        /** The article page; the article is chosen by the content_id parameter. */
        public static final String ARTICLE = HttpConnector.getBaseUrl() + "news/article";
    }
}
