/*
 * Stand-in for the maker's web-runtime SDK: its web view is a plain system WebView.
 */
package com.norvarel.qu.open;

import android.content.Context;
import android.webkit.WebView;

public class QAppWebView extends WebView {

    public QAppWebView(Context context) {
        super(context);
    }
}
