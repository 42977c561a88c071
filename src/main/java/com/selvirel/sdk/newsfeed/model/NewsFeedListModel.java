package com.selvirel.sdk.newsfeed.model;

import com.selvirel.sdk.user.model.Pager;

import java.util.List;

/**
 * A page of the news feed: {"pager": Pager, "items": [NewsItemModel]}.
 */
public class NewsFeedListModel {

    private Pager pager;
    private List<NewsItemModel> items;

    public Pager getPager() {
        return pager;
    }

    public List<NewsItemModel> getItems() {
        return items;
    }
}
