/*
 * Stand-in for the maker's web-runtime SDK: its web view provider, which provides nothing.
 */
package com.norvarel.qu.open.provider;

import com.norvarel.qu.open.web.qruntime.IQWebProvider;

public class QWebViewProvider implements IQWebProvider {
}
