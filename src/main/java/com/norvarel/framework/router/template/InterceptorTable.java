package com.norvarel.framework.router.template;

import com.norvarel.framework.router.RouteInterceptor;

import java.util.Map;

/**
 * A module's interceptor URIs and the interceptor class registered under each.
 */
public interface InterceptorTable {

    void handle(Map<String, Class<? extends RouteInterceptor>> table);
}
