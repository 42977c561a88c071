package com.norvarel.framework.router;

import android.content.Context;

/**
 * Runs before a route opens its target. Returning true stops the route.
 */
public interface RouteInterceptor {

    boolean intercept(Context context, RouteRequest request);
}
