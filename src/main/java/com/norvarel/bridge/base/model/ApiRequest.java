package com.norvarel.bridge.base.model;

/**
 * Request models of the bridge module.
 */
public class ApiRequest {

    /**
     * How to open a web page: its address, whether the status bar is translucent, and the web
     * engine (1 = the app's web page).
     */
    public static class WebViewOptions {
        public String url;
        public boolean translucentStatusBarEnable;
        public int engine;
    }
}
