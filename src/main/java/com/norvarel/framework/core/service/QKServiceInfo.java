package com.norvarel.framework.core.service;

/**
 * One service registration: the service type, and either its implementation class or a ready
 * instance.
 */
@Deprecated
public class QKServiceInfo {

    public Class service;
    public Class serviceImpl;
    public boolean isInstance;
    public Object instance;
}
