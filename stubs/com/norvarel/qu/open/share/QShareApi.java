/*
 * Stand-in for the maker's share SDK (QQ / WeChat / Weibo): it keeps the app ids and shares
 * nothing.
 */
package com.norvarel.qu.open.share;

public class QShareApi {

    private static ShareAppidConfig config;

    public static void init(ShareAppidConfig appidConfig) {
        config = appidConfig;
    }
}
