/*
 * Each builder method changes the one shared RouteRequest and returns this, and go reads that
 * request at call time. route resolves the target from Router's table, then runs the global
 * interceptors and then the target's own, unless they are skipped. After that it opens an activity
 * directly, puts a fragment inside the container activity, or offers an unregistered URI to the
 * system. start chooses the fragment, the activity or a plain context to start from, and applies
 * the request code.
 */
package com.norvarel.framework.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The IRouter behind Router.build. Activities open by an explicit intent carrying the route URI
 * as its data and the extras; a fragment route opened with go is shown in the fragment container
 * route, which gets the fragment's URI as "fragment_route".
 */
class RealRouter implements IRouter {

    private static final String FRAGMENT_CONTAINER = "qkan://app/fragment_container";

    /**
     * The builder calls are only read when go runs, so they may come in any order. A later with on
     * the same key overwrites the earlier value.
     */
    private final RouteRequest request;

    RealRouter(RouteRequest request) {
        this.request = request;
    }

    @Override
    public IRouter with(String key, Object value) {
        request.putExtra(key, value);
        return this;
    }

    @Override
    public IRouter with(Bundle bundle) {
        if (bundle != null) {
            // Bundle entries are merged into the extras and replace same-named extras, such as
            // strings taken from the query.
            request.getExtras().putAll(bundle);
        }
        return this;
    }

    @Override
    public IRouter addFlags(int flags) {
        request.addFlags(flags);
        return this;
    }

    @Override
    public IRouter requestCode(int requestCode) {
        request.setRequestCode(requestCode);
        return this;
    }

    @Override
    public IRouter skipInterceptors() {
        request.setSkipInterceptors(true);
        return this;
    }

    @Override
    public void go(Context context) {
        route(context, null);
    }

    @Override
    public void go(Fragment fragment) {
        // A fragment that is not attached to an activity has no context to start from, so the
        // route is dropped without a message.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        route(fragment.getActivity(), fragment);
    }

    private void route(Context context, Fragment fragment) {
        if (context == null) {
            return;
        }
        // The target is looked up before the interceptors run so that its own interceptors can be
        // collected; a null target still passes through the global ones.
        Class<?> target = Router.findTarget(request.getRouteKey());
        if (!request.isSkipInterceptors()) {
            List<RouteInterceptor> interceptors = new ArrayList<>(Router.GLOBAL_INTERCEPTORS);
            interceptors.addAll(Router.targetInterceptors(target));
            // Global interceptors run first, in the order they were added, then the target's; the
            // first one that returns true ends the route and nothing opens.
            for (RouteInterceptor interceptor : interceptors) {
                if (interceptor.intercept(context, request)) {
                    return;
                }
            }
        }
        // This fallback runs after the interceptors, so they can also stop URIs that have no table
        // entry.
        if (target == null) {
            openUnknown(context, fragment);
            return;
        }
        if (Activity.class.isAssignableFrom(target)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context, target));
            // The data carries the full URI, query included, while the extras already hold the
            // query parameters as strings.
            intent.setData(request.getUri());
            intent.putExtras(request.getExtras());
            intent.addFlags(request.getFlags());
            start(context, fragment, intent);
        } else if (isFragment(target)) {
            Class<?> container = Router.findTarget(FRAGMENT_CONTAINER);
            if (container == null) {
                Log.w(Router.TAG, "no fragment container for " + request.getRouteKey());
                return;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context, container));
            intent.putExtras(request.getExtras());
            intent.putExtra("fragment_route", request.getRouteKey());
            intent.addFlags(request.getFlags());
            start(context, fragment, intent);
        } else {
            Log.w(Router.TAG, "unsupported target " + target + " for " + request.getUri());
        }
    }

    /**
     * A URI with no table entry is offered to the system as a view intent, when something
     * handles it.
     */
    private void openUnknown(Context context, Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUri());
        intent.putExtras(request.getExtras());
        intent.addFlags(request.getFlags());
        // resolveActivity is null when no installed activity handles the view intent, so the route
        // logs "no route" instead of attempting a start.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Log.w(Router.TAG, "no route for " + request.getUri());
            return;
        }
        start(context, fragment, intent);
    }

    private void start(Context context, Fragment fragment, Intent intent) {
        // The request code is -1 unless it was set, which means no result is expected; only a code
        // of 0 or above starts for a result.
        int requestCode = request.getRequestCode();
        try {
            if (fragment != null) {
                if (requestCode >= 0) {
                    // Starting from the fragment sends the result to that fragment's
                    // onActivityResult rather than to its activity.
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    fragment.startActivity(intent);
                }
            } else if (context instanceof Activity) {
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                // A context that is not an activity, such as the application context, needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity, and the request code is not used
                // here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // A failed start is logged and not passed to the caller of go.
            Log.w(Router.TAG, "cannot open " + request.getUri(), e);
        }
    }

    private static boolean isFragment(Class<?> target) {
        // Both support-library and framework fragments count as fragment targets.
        return Fragment.class.isAssignableFrom(target) || android.app.Fragment.class.isAssignableFrom(target);
    }

    @Override
    public Object getFragment(Context context) {
        // Interceptors and skipInterceptors play no part here, and the context argument is not
        // read.
        Class<?> target = Router.findTarget(request.getRouteKey());
        if (target == null || !isFragment(target)) {
            return null;
        }
        try {
            // The target needs an accessible no-argument constructor; otherwise the exception is
            // caught, logged, and null is returned.
            Object instance = target.newInstance();
            if (instance instanceof Fragment) {
                ((Fragment) instance).setArguments(request.getExtras());
            } else {
                ((android.app.Fragment) instance).setArguments(request.getExtras());
            }
            return instance;
        } catch (Exception e) {
            Log.w(Router.TAG, "cannot create fragment " + target, e);
            return null;
        }
    }
}
