/*
 * Delegates newsfeed router setup to its module's RouterComponent init.
 */
package com.norvarel.framework.router;

import com.selvirel.video.newsfeed.router.RouterComponent;

public class Module_qkdnewsfeedExtends {

    public static void init() {
        new RouterComponent().init();
    }
}
