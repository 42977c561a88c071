package com.norvarel.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity or fragment as the target of one or more route URIs. The Module_*RouteTable
 * and Module_*TargetInterceptors classes are generated from it.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Route {

    String[] value();

    /**
     * Interceptor URIs that run before the target is opened.
     */
    String[] interceptors() default {};
}
