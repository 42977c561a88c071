package com.norvarel.framework.core.service;

/**
 * Always hands out the one instance it was given.
 */
public class InstantServiceCreator<T> implements ServiceCreator<T> {

    private final T instance;

    public InstantServiceCreator(T instance) {
        this.instance = instance;
    }

    @Override
    public T create(Object... args) {
        return instance;
    }
}
