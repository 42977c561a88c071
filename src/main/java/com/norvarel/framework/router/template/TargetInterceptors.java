package com.norvarel.framework.router.template;

import java.util.Map;

/**
 * A module's target classes and the interceptor URIs that run before each is opened.
 */
public interface TargetInterceptors {

    void handle(Map<Class<?>, String[]> table);
}
