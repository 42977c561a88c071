/*
 * Keeps a process-wide registry that maps service keys to ServiceCreator objects and hands out
 * implementations on request. Keys passed as Class objects are turned into the class's name, so a
 * registration under a Class can be read back with either that Class or its name string. The
 * static block fills the map when the class is first loaded. Every add overload funnels into
 * add(Object, ServiceCreator), which puts into a ConcurrentHashMap, and every get funnels into
 * load. A later registration under an equal key replaces the earlier one.
 */
package com.norvarel.framework.core.service;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QKServiceManager {

    private static final String TAG = "QKServiceManager";

    /**
     * Values are built either from an existing instance, from a provider class name plus a
     * singleton flag, or from a caller-supplied creator.
     */
    private static final Map<Object, ServiceCreator> SERVICE_CLASSES = new ConcurrentHashMap<>();

    static {
        // 天气
        add(
                safeCreate(safeTransform("com.selvirel.sdk.weather.spi.IWeatherServiceProvider")),
                safeCreate(safeTransform("com.selvirel.video.weather.provider.WeatherServiceProviderImpl")),
                false);
        // JSBridge默认注册表
        add(
                safeCreate(safeTransform("com.norvarel.qu.open.BizBridgeRegisterInterface")),
                safeCreate(safeTransform("com.norvarel.qukan.web.qruntime.BizBridgeRegisterImpl")),
                false);

        //h5缓存
        add(
                safeCreate(safeTransform("com.norvarel.open.webcache.IH5CacheProvider")),
                safeCreate(safeTransform("com.norvarel.qukan.web.qruntime.WebCacheProvider")),false);

        add(
                safeCreate(safeTransform("com.norvarel.qu.open.web.qruntime.IQWebProvider")),
                safeCreate(safeTransform("com.norvarel.qu.open.provider.QWebViewProvider")),false);

        // bridge模块
        add(
                safeCreate(safeTransform("com.norvarel.bridge.IBridgeProvider")),
                safeCreate(safeTransform("com.norvarel.qu.open.provider.BridgeProvider")),false);
    }

    /**
     * The single sink for every add overload. It goes through put, so there is no duplicate check
     * and a second add under an equal key replaces the first.
     */
    public static <T> void add(Object key, ServiceCreator<T> serviceCreator) {
        checkNotNull(key, serviceCreator);
        SERVICE_CLASSES.put(key, serviceCreator);
    }

    public static <T> void add(Class<T> key, ServiceCreator<T> serviceCreator) {
        checkNotNull(key, serviceCreator);
        Logger.w(TAG + ".add service key is Class! -> " + key);
        add(transformClassKey(key), serviceCreator);
    }

    /**
     * The creator is built from the provider's class name, not from the Class object.
     */
    public static <T> void add(Object key, Class<T> serviceProvider, boolean isSingleton) {
        checkNotNull(key, serviceProvider);
        add(key, new LazyEmptyArgsServiceCreator<T>(serviceProvider.getName(), isSingleton));
    }

    public static <T> void add(Class<T> key, Class<T> serviceProvider, boolean isSingleton) {
        checkNotNull(key, serviceProvider);
        Logger.w(TAG + ".add service key is Class! -> " + key);
        add(transformClassKey(key), new LazyEmptyArgsServiceCreator<T>(serviceProvider.getName(), isSingleton));
    }

    public static <T> void add(Object key, T instance) {
        checkNotNull(key, instance);
        add(key, new InstantServiceCreator<T>(instance));
    }

    public static <T> void add(Class<T> key, T instance) {
        checkNotNull(key, instance);
        Logger.w(TAG + ".add service key is Class! -> " + key);
        add(transformClassKey(key), new InstantServiceCreator<T>(instance));
    }

    public static <T> void add(Object key, Class<? extends T> serviceProvider) {
        checkNotNull(key, serviceProvider);
        add(key, new LazyEmptyArgsServiceCreator<T>(serviceProvider.getName(), false));
    }

    public static <T> void add(Class<T> key, Class<? extends T> serviceProvider) {
        checkNotNull(key, serviceProvider);
        Logger.w(TAG + ".add service key is Class! -> " + key);
        add(transformClassKey(key), new LazyEmptyArgsServiceCreator<T>(serviceProvider.getName(), false));
    }

    /**
     * The key string is used as given, so it must match the name that lookups produce, for example
     * "com.norvarel.bridge.IBridgeProvider" for get(IBridgeProvider.class).
     */
    public static <T> void add(String key, String clazz, boolean singleton) {
        checkNotNull(key, clazz);
        Logger.w(TAG + ".add service key is Class! -> " + key);
        add(key, new LazyEmptyArgsServiceCreator<T>(clazz, singleton));
    }

    @Deprecated
    public static void add(final QKServiceInfo info) {
        // Incomplete info is dropped without any error, so a later get for that service throws.
        if (info == null || info.service == null) {
            return;
        }
        if (info.isInstance && info.instance == null) {
            return;
        }

        // Returns the same stored instance on every call, or a fresh serviceImpl object on each
        // call. Any failure surfaces as IllegalArgumentException, which load then reports as
        // IllegalStateException.
        add(transformClassKey(info.service), new ServiceCreator() {
            @Override
            public Object create(Object... args) {
                try {
                    if (info.isInstance) {
                        return info.instance;
                    } else {
                        return info.serviceImpl.newInstance();
                    }
                } catch (Exception e) {
                    throw new IllegalArgumentException("Can't initialize class, please check if it has been registered");
                }

            }
        });
    }

    /**
     * Also removes the entries from the static block. Until something is registered again, every
     * get throws.
     */
    public static void reload() {
        SERVICE_CLASSES.clear();
    }

    /**
     * 注册代理类，覆盖已有的注册。
     */
    public static <T> void reset(String key, Class<T> serviceProvider, boolean isSingleton) {
        checkNotNull(key, serviceProvider);
        SERVICE_CLASSES.put(key, new LazyEmptyArgsServiceCreator<T>(serviceProvider.getName(), isSingleton));
    }

    /**
     * 注册单例，覆盖已有的注册。
     */
    public static <T> void reset(String key, T singleton) {
        checkNotNull(key, singleton);
        SERVICE_CLASSES.put(key, new InstantServiceCreator<T>(singleton));
    }

    /**
     * 加载服务，要求一定要存在，如果不存在则会抛出IllegalStateException。
     *
     * @param key 传id或者是标示字符串
     * @param <T> 传id时要注明id类型
     * @return 服务接口实现
     */
    @NonNull
    public static <T> T get(Object key) {
        return load(key);
    }

    /**
     * The args are passed unchanged to the creator's create method.
     */
    @NonNull
    public static <T> T get(Object key, Object... args) {
        return load(key, args);
    }

    @NonNull
    public static <T> T get(Class<T> key) {
        checkNotNull(key);
        Logger.w(TAG + ".get service key is Class! -> " + key);
        return get(transformClassKey(key));
    }

    @NonNull
    public static <T> T get(Class<T> key, Object... args) {
        checkNotNull(key);
        Logger.w(TAG + ".get service key is Class! -> " + key);
        return get(transformClassKey(key), args);
    }

    /**
     * The missing-key exception is thrown inside the try. It is caught along with any Throwable
     * from create, printed, and replaced by IllegalStateException, so callers see only that
     * exception type.
     */
    @NonNull
    private static <T> T load(Object key, Object... args) {
        checkNotNull(key);

        try {
            ServiceCreator serviceCreator = SERVICE_CLASSES.get(key);
            if (serviceCreator == null) {
                throw new IllegalStateException("Cannot get Service " + key + ", get serviceCreator failed!");
            }
            return (T) serviceCreator.create(args);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        throw new IllegalStateException("Cannot get Service " + key);
    }

    /**
     * Rejects a null or empty varargs array, any null element, and any empty string, all with
     * NullPointerException. For example, add("", x) fails here before anything reaches the map.
     */
    private static void checkNotNull(Object... args) {
        if (args == null || args.length <= 0) {
            throw new NullPointerException("QKServiceManager" + ".checkNotNull input params cannot be Null!");
        }
        for (Object arg : args) {
            if (arg == null) {
                throw new NullPointerException("QKServiceManager" + ".checkNotNull input params cannot be Null!");
            }
            if (String.class.isInstance(arg) && TextUtils.isEmpty(((String) arg))) {
                throw new NullPointerException("QKServiceManager" + ".checkNotNull input params cannot be Null!");
            }
        }
    }

    /**
     * This name is the form in which every Class key is stored and looked up.
     */
    private static Object transformClassKey(Class key) {
        return key.getName();
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked one so that it can be called from
     * the static block.
     */
    public static Class safeCreate(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private static String safeTransform(String source) {
        return source;
    }
}
