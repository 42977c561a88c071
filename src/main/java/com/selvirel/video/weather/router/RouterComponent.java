/*
 * Registers the weather module with the router lifecycle under the component name
 * "module_qkdweather"; init does nothing.
 */
package com.selvirel.video.weather.router;

import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;

@Component(value = "module_qkdweather")
public class RouterComponent extends AbsLifecycle {

    @Override
    public void init() {

    }
}
