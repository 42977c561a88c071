/*
 * Declares the module_qkdnewsfeed component for the router framework; init does nothing.
 */
package com.selvirel.video.newsfeed.router;

import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;

@Component("module_qkdnewsfeed")
public class RouterComponent extends AbsLifecycle {

    @Override
    public void init() {

    }
}
