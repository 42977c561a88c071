package com.norvarel.framework.router.interceptor;

import android.content.Context;

import com.norvarel.framework.router.RouteInterceptor;
import com.norvarel.framework.router.RouteRequest;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;

/**
 * Registered as "qkan://appLoginInterceptor": while signed out it stops the route and opens the
 * sign-in screen instead.
 */
public class LoginInterceptor implements RouteInterceptor {

    @Override
    public boolean intercept(Context context, RouteRequest request) {
        if (AccountUtil.getInstance().isLogin()) {
            return false;
        }
        Router.build("qkan://app/account_login").go(context);
        return true;
    }
}
