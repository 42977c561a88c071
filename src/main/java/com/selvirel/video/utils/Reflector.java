/*
 * Wraps one object and walks its class chain, from the concrete class up to Object, for a declared
 * method or field with the given name. It makes the match accessible and returns a handle bound to
 * the same object. Methods match on name and exact parameter types, and the match nearest the
 * concrete class wins. For a null target the type is null, the loop never runs, and the lookup
 * throws.
 */
package com.selvirel.video.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Small reflection helper: Reflector.on(obj).method(name, types).call(args) and
 * Reflector.on(obj).field(name).set(value). Members are looked up on the object's class and its
 * superclasses, whatever their visibility.
 */
public class Reflector {

    private final Object target;
    private final Class<?> type;

    private Reflector(Object target) {
        this.target = target;
        this.type = target == null ? null : target.getClass();
    }

    public static Reflector on(Object target) {
        return new Reflector(target);
    }

    public MethodRef method(String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            // getDeclaredMethod sees only members declared on c itself, hence the loop. A miss at
            // one level is swallowed so the search moves on to the superclass.
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return new MethodRef(target, method);
            } catch (NoSuchMethodException ignored) {
            }
        }
        // Thrown once every class in the chain has been checked. The message holds only the name.
        throw new NoSuchMethodException(name);
    }

    public FieldRef field(String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return new FieldRef(target, field);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static class MethodRef {
        private final Object target;
        private final Method method;

        MethodRef(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        /**
         * Any exception thrown by the method comes wrapped in InvocationTargetException. Arguments
         * of the wrong count or type raise IllegalArgumentException.
         */
        public Object call(Object[] args) throws Exception {
            return method.invoke(target, args);
        }
    }

    public static class FieldRef {
        private final Object target;
        private final Field field;

        FieldRef(Object target, Field field) {
            this.target = target;
            this.field = field;
        }

        /**
         * For a primitive field the value is unboxed; a null or mismatched value raises
         * IllegalArgumentException.
         */
        public void set(Object value) throws IllegalAccessException {
            field.set(target, value);
        }
    }
}
