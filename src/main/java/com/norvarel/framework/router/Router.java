/*
 * Keeps the routing tables in static maps. initialize fills them from each module's generated
 * classes and then runs that module's component init. build wraps a URI in a RealRouter, which
 * later reads findTarget and targetInterceptors while routing. Routes started before initialize
 * find no target and take the unknown-URI path. Interceptor instances are created on first use and
 * cached per URI.
 */
package com.norvarel.framework.router;

import android.net.Uri;
import android.util.Log;

import com.norvarel.framework.router.template.InterceptorTable;
import com.norvarel.framework.router.template.RouteTable;
import com.norvarel.framework.router.template.TargetInterceptors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens activities and fragments by URI (qkan://app/...). initialize loads, for each registered
 * module name, the generated classes "com.norvarel.framework.router." + name with its first
 * character upper-cased + "RouteTable" / "TargetInterceptors" / "InterceptorTable"; a module
 * without such a class adds nothing.
 */
public class Router {

    static final String TAG = "Router";
    private static final String PACKAGE = "com.norvarel.framework.router.";

    /**
     * Maps a route key to its target class; a module loaded later replaces any earlier entry with
     * the same key, because putAll overwrites.
     */
    static final Map<String, Class<?>> ROUTE_TABLE = new ConcurrentHashMap<>();
    /**
     * Maps a target class to the interceptor URIs declared on it.
     */
    static final Map<Class<?>, String[]> TARGET_INTERCEPTORS = new ConcurrentHashMap<>();
    static final Map<String, Class<? extends RouteInterceptor>> INTERCEPTOR_TABLE = new ConcurrentHashMap<>();
    /**
     * Holds interceptor instances by URI, created on first use and shared by every route.
     */
    static final Map<String, RouteInterceptor> INTERCEPTOR_INSTANCES = new ConcurrentHashMap<>();
    /**
     * A copy-on-write list lets interceptors be added while RealRouter copies the list on another
     * thread.
     */
    static final List<RouteInterceptor> GLOBAL_INTERCEPTORS = new CopyOnWriteArrayList<>();
    static boolean debuggable;

    public static void initialize(Configuration configuration) {
        debuggable = configuration.isDebuggable();
        for (String module : configuration.getModules()) {
            // Null and empty names are skipped, since charAt(0) needs at least one character.
            if (module == null || module.length() == 0) {
                continue;
            }
            // e.g. module "qkduser" gives com.norvarel.framework.router.Qkduser, to which the
            // RouteTable, TargetInterceptors, InterceptorTable and Extends suffixes are added.
            String name = PACKAGE + Character.toUpperCase(module.charAt(0)) + module.substring(1);
            // Each table fills a local map first, which is then merged into the shared map in one
            // putAll.
            Map<String, Class<?>> routes = new HashMap<>();
            RouteTable routeTable = create(name + "RouteTable");
            if (routeTable != null) {
                routeTable.handle(routes);
                ROUTE_TABLE.putAll(routes);
            }
            Map<Class<?>, String[]> targets = new HashMap<>();
            TargetInterceptors targetInterceptors = create(name + "TargetInterceptors");
            if (targetInterceptors != null) {
                targetInterceptors.handle(targets);
                TARGET_INTERCEPTORS.putAll(targets);
            }
            Map<String, Class<? extends RouteInterceptor>> interceptors = new HashMap<>();
            InterceptorTable interceptorTable = create(name + "InterceptorTable");
            if (interceptorTable != null) {
                interceptorTable.handle(interceptors);
                INTERCEPTOR_TABLE.putAll(interceptors);
            }
            // Components are initialised last, after this module's three tables have been merged.
            initComponents(name + "Extends");
        }
    }

    /**
     * Runs the module's component init (Module_xExtends.init()) where the module has components.
     */
    private static void initComponents(String className) {
        try {
            // init must be a public static method without parameters; invoke with a null receiver
            // calls it statically, and any other failure is logged.
            Class.forName(className).getMethod("init").invoke(null);
        } catch (ClassNotFoundException e) {
            // a module without components
        } catch (Exception e) {
            Log.w(TAG, "cannot init " + className, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(String className) {
        try {
            // Generated tables need a public no-argument constructor; a failure other than a
            // missing class is logged, and the module then lacks only that table.
            return (T) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            Log.w(TAG, "cannot load " + className, e);
            return null;
        }
    }

    public static void addGlobalInterceptor(RouteInterceptor interceptor) {
        if (interceptor != null) {
            GLOBAL_INTERCEPTORS.add(interceptor);
        }
    }

    public static IRouter build(String uri) {
        // A null string becomes Uri.EMPTY, so every RouteRequest has a non-null URI.
        return build(uri == null ? Uri.EMPTY : Uri.parse(uri));
    }

    public static IRouter build(Uri uri) {
        return new RealRouter(new RouteRequest(uri == null ? Uri.EMPTY : uri));
    }

    static Class<?> findTarget(String routeKey) {
        // The lookup needs an exact match on the key from RouteRequest.getRouteKey, so the query
        // and trailing slashes do not matter, but every other character does.
        return routeKey == null ? null : ROUTE_TABLE.get(routeKey);
    }

    /**
     * The interceptors of a target, created once per URI from the interceptor tables. URIs that
     * no table registers are skipped.
     */
    static List<RouteInterceptor> targetInterceptors(Class<?> target) {
        List<RouteInterceptor> result = new ArrayList<>();
        // ConcurrentHashMap rejects null keys, so a null target is checked before the lookup and
        // yields an empty list.
        String[] names = target == null ? null : TARGET_INTERCEPTORS.get(target);
        if (names == null) {
            return result;
        }
        for (String name : names) {
            // A cached instance is reused for every later route, and for every target that names
            // the same URI.
            RouteInterceptor interceptor = INTERCEPTOR_INSTANCES.get(name);
            if (interceptor == null) {
                Class<? extends RouteInterceptor> clazz = INTERCEPTOR_TABLE.get(name);
                // An unregistered URI is logged and skipped, so the target still opens without
                // that interceptor.
                if (clazz == null) {
                    Log.w(TAG, "no interceptor registered for " + name);
                    continue;
                }
                try {
                    interceptor = clazz.newInstance();
                    INTERCEPTOR_INSTANCES.put(name, interceptor);
                } catch (Exception e) {
                    // A failed creation is not cached, so it is tried again on the next route.
                    Log.w(TAG, "cannot create interceptor " + clazz, e);
                    continue;
                }
            }
            // The result keeps the order in which the target declares its URIs.
            result.add(interceptor);
        }
        return result;
    }
}
