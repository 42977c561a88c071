/*
 * Stand-in for the maker's web-cache SDK: the service key of the H5 cache provider.
 */
package com.norvarel.open.webcache;

public interface IH5CacheProvider {
}
