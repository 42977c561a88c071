package com.norvarel.qukan.web.qruntime;

import android.app.Application;

/**
 * Start-up hook of the web module's runtime. The web pages here are plain web views, so there is
 * nothing to prepare beyond keeping the application.
 */
public class QAppWrapper {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
