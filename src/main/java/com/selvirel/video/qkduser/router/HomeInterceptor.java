package com.selvirel.video.qkduser.router;

import android.content.Context;
import android.content.Intent;

import com.norvarel.framework.router.RouteInterceptor;
import com.norvarel.framework.router.RouteRequest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Global interceptor: a route to the home screen (main, main_video, main_small_video, main_person,
 * jump) returns to the running home instead of stacking a second one, so the home receives the
 * route in onNewIntent. It never stops a route.
 */
public class HomeInterceptor implements RouteInterceptor {

    private static final Set<String> HOME_ROUTES = new HashSet<>(Arrays.asList(
            "qkan://app/main",
            "qkan://app/main_video",
            "qkan://app/main_small_video",
            "qkan://app/main_person",
            "qkan://app/jump"));

    @Override
    public boolean intercept(Context context, RouteRequest request) {
        if (request != null && HOME_ROUTES.contains(request.getRouteKey())) {
            request.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return false;
    }
}
