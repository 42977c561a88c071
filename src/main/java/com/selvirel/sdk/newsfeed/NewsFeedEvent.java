package com.selvirel.sdk.newsfeed;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of a news feed page request (data NewsFeedListModel, ext true for a refresh).
 */
public class NewsFeedEvent extends BaseNetworkEvent {

    public NewsFeedEvent() {
    }

    public NewsFeedEvent(int type, Object ext) {
        this.type = type;
        this.ext = ext;
    }
}
