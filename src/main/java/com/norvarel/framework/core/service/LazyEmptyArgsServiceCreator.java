package com.norvarel.framework.core.service;

/**
 * Creates the provider by class name through its no-argument constructor on first use; a
 * singleton keeps that instance for every later call.
 */
public class LazyEmptyArgsServiceCreator<T> implements ServiceCreator<T> {

    private final String className;
    private final boolean singleton;
    private volatile T instance;

    public LazyEmptyArgsServiceCreator(String className, boolean singleton) {
        this.className = className;
        this.singleton = singleton;
    }

    @Override
    public T create(Object... args) {
        if (!singleton) {
            return newInstance();
        }
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = newInstance();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private T newInstance() {
        try {
            return (T) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Can't create " + className, e);
        }
    }
}
