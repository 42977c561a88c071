/*
 * Stand-in for the maker's web-runtime SDK: the service key of its web view provider.
 */
package com.norvarel.qu.open.web.qruntime;

public interface IQWebProvider {
}
