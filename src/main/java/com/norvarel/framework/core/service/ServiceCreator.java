package com.norvarel.framework.core.service;

/**
 * Creates the service registered under one key of QKServiceManager.
 */
public interface ServiceCreator<T> {

    T create(Object... args);
}
