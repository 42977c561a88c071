package com.norvarel.framework.router.support;

/**
 * Base of a module component; init runs when the module's Extends class is initialised.
 */
public abstract class AbsLifecycle {

    public abstract void init();
}
