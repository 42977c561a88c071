/*
 * Fills the table it is handed with this module's interceptor classes, keyed by the URI a route
 * names to run the sign-in check.
 */
package com.norvarel.framework.router;

import com.norvarel.framework.router.interceptor.LoginInterceptor;
import com.norvarel.framework.router.template.InterceptorTable;

import java.util.Map;

/**
 * Registers the user module's interceptors by URI.
 */
public class Module_qkduserInterceptorTable implements InterceptorTable {

    public Module_qkduserInterceptorTable() {
    }

    @Override
    public void handle(Map<String, Class<? extends RouteInterceptor>> table) {
        // A later put under the same URI replaces this class.
        table.put("qkan://appLoginInterceptor", LoginInterceptor.class);
    }
}
