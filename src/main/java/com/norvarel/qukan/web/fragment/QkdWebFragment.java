package com.norvarel.qukan.web.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;

/**
 * The app's general web page. Its arguments are "url" (or "extra_web_url") and "title";
 * route() starts a route to it and open(activity, route) opens that route.
 */
@Route("qkan://app/fragment/qkd_web_fragment")
public class QkdWebFragment extends BaseWebFragment {

    public static IRouter route() {
        return Router.build("qkan://app/fragment/qkd_web_fragment");
    }

    public static void open(Activity activity, IRouter router) {
        if (activity == null || router == null) {
            return;
        }
        router.go(activity);
    }

    @Override
    protected void loadArguments() {
        super.loadArguments();
        Bundle args = getArguments();
        if (args != null && !TextUtils.isEmpty(args.getString("url"))) {
            mUrl = args.getString("url");
        }
        String title = args == null ? null : args.getString("title");
        if (!TextUtils.isEmpty(title) && getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }
}
