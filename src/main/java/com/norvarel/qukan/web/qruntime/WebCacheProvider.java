package com.norvarel.qukan.web.qruntime;

import com.norvarel.open.webcache.IH5CacheProvider;

/**
 * The web module's H5 cache provider, registered in QKServiceManager. Pages load from the
 * network; nothing is cached ahead.
 */
public class WebCacheProvider implements IH5CacheProvider {
}
