/*
 * Delegates weather module router setup to its RouterComponent init.
 */
package com.norvarel.framework.router;

import com.selvirel.video.weather.router.RouterComponent;

public class Module_qkdweatherExtends {

    public static void init() {
        new RouterComponent().init();
    }
}
