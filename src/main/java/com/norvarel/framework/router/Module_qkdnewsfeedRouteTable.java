/*
 * Puts the single newsfeed fragment route into the router's shared URI-to-class map, replacing any
 * earlier entry with the same key.
 */
package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.newsfeed.view.Fragment.NewsFeedFragment;

import java.util.Map;

public class Module_qkdnewsfeedRouteTable implements RouteTable {

    public Module_qkdnewsfeedRouteTable() {
    }

    @Override
    public void handle(Map<String, Class<?>> table) {
        table.put("qkan://app/fragment/news_feed_fragment", NewsFeedFragment.class);
    }
}
