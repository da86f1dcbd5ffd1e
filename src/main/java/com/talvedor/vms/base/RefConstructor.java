/*
 * Reflective handle on one declared constructor of a class, made accessible so that private
 * constructors can be called. The name passed to resolve is ignored, and only the parameter types
 * pick the constructor. Instances are built with newInstance or newInstanceWith, which turn every
 * failure into null.
 */
package com.talvedor.vms.base;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class RefConstructor<T> extends RefBase<T> {
    /**
     * Stays null when resolution failed.
     */
    private Constructor<?> constructor;

    @Override
    boolean resolve(String name, Class<?> refClass, Class<?>[] types) {
        try {
            // Null or empty types select the no-argument constructor. Inherited constructors are
            // never searched, because getDeclaredConstructor only looks at refClass.
            if (types == null || types.length == 0) {
                constructor = refClass.getDeclaredConstructor();
            } else {
                constructor = refClass.getDeclaredConstructor(types);
            }
            constructor.setAccessible(true);
            return true;
        } catch (NoSuchMethodException e) {
            constructor = null;
        }
        return false;
    }

    public RefConstructor(Class<?> clazz, Class<?>... types) {
        // Passes a null name, which resolve does not use.
        super(null, clazz, types);
    }

    public static RefConstructor newRef(Class<?> clazz, Class<?>... types) {
        return new RefConstructor(clazz, types);
    }
    public static RefConstructor newRefByName(String refClass, Class<?>... types) {
        try {
            // An unknown class name is printed and gives null instead of a handle.
            return new RefConstructor(Class.forName(refClass), types);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getParamCount() {
        return constructor.getParameterTypes().length;
    }

    public Class<?>[] getParamTypes() {
        return constructor.getParameterTypes();
    }

    public Class<?>[] getParamTypesCopy() {
        // Same as getParamTypes: getParameterTypes already returns a fresh array on each call.
        return constructor.getParameterTypes();
    }

    public T newInstance() {
        try {
            // Any exception is swallowed, including one thrown by the constructor body or a null
            // constructor, so null means the instance could not be built.
            return (T) constructor.newInstance();
        } catch (Exception e) {

        }
        return null;
    }

    public T newInstanceWith(Object... args) {
        try {
            // args must match the resolved parameter types in order and count; a mismatch also
            // yields null.
            return (T) constructor.newInstance(args);
        } catch (Exception e) {
        }
        return null;
    }

    public RefConstructor(Class<?> clazz, Field field) throws NoSuchMethodException {
        super(clazz, field);
    }
}
