/*
 * Reflective handle on one method, found on the given class or its superclasses and made
 * accessible. Without parameter types, resolution takes the first declared method with the name at
 * each class level. With types, it asks for that exact signature. Calls go through invoke and
 * invokeStatic, which log and return null on failure, or through the Checked variants, which
 * rethrow the called method's own exception.
 */
package com.talvedor.vms.base;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class RefMethod<T> extends RefBase<T> {
    private Method method;

    @Override
    boolean resolve(String name, Class<?> refClass, Class<?>[] types) {
        // Walks from refClass up the superclass chain. With class A declaring foo(int) and B
        // extending A with no foo, resolving "foo" on B with no types misses in B's loop, fails
        // the exact lookup, then finds foo(int) in A's declared methods.
        for (Class<?> clazz = refClass; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                if (types == null || types.length == 0) {
                    for (Method m : clazz.getDeclaredMethods()) {
                        // Overloads are not told apart; whichever matching method
                        // getDeclaredMethods lists first is taken, and that order is not
                        // guaranteed.
                        if (m.getName().equals(name)) {
                            method = m;
                            method.setAccessible(true);
                            return true;
                        }
                    }
                }
                // no name match (or explicit types): look up by exact signature
                method = clazz.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return true;
            } catch (NoSuchMethodException e) {
                method = null;
            }
        }
        // Reached when no class in the chain has the method, including when refClass is null.
        method = null;
        return false;
    }

    public RefMethod(Class<?> clazz, String name, Class<?>... types) {
        super(name, clazz, types);
    }

    public static RefMethod of(Class<?> clazz, String name, Class<?>... types) {
        return new RefMethod<>(clazz, name, types);
    }

    public Method getMethod() {
        return method;
    }

    public boolean isMethodPresent() {
        return method != null;
    }

    public boolean isStatic() {
        return Modifier.isStatic(method.getModifiers());
    }

    /**
     * Compares by identity, so a subclass or a boxed type does not match. An index out of range
     * gives null, which matches only a null type.
     */
    public boolean isParamType(int index, Class<?> type) {
        Class<?> param = getParamType(index);
        return type == param;
    }

    /**
     * True when the parameter is an array of exactly that element type; for example, a String[]
     * parameter with String.class gives true.
     */
    public boolean isParamComponentOf(int index, Class<?> param) {
        Class<?> paramType = getParamType(index);
        return paramType != null && param == paramType.getComponentType();
    }

    public Class<?> getParamType(int index) {
        // Range-checked so that callers probing indexes get null instead of an exception.
        if (index < 0 || index >= method.getParameterTypes().length)
            return null;
        return method.getParameterTypes()[index];
    }

    public boolean isArrayParam(int index) {
        Class<?> param = getParamType(index);
        return param != null && param.isArray();
    }

    public int getParamCount() {
        return method.getParameterTypes().length;
    }

    public T invoke(Object target, Object... args) {
        try {
            // Any failure is logged and null is returned, so it cannot be told apart from a method
            // that returned null.
            return (T) method.invoke(target, args);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "invoke class： " + target + "  method: " + method + "　failed");
            e.printStackTrace();
        }
        return null;
    }

    public T invokeChecked(Object target, Object... args) throws Throwable {
        try {
            // Only InvocationTargetException is unwrapped, so the called method's own exception
            // reaches the caller. Access and argument errors propagate as they are.
            return (T) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                throw e.getCause();
            } else {
                throw e;
            }
        }
    }

    public T invokeStatic(Object... args) {
        try {
            return (T) method.invoke(null, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A class that cannot be loaded leaves clazz null; resolve then finds nothing and
     * isMethodPresent returns false.
     */
    public static RefMethod ofName(String clz, String name, Class<?>... types) {
        Class clazz = null;
        try {
            clazz = Class.forName(clz);
        } catch (ClassNotFoundException e) {
            Log.e("RefMethod", "RefMethod class:" + clz + " failed");
        }
        return new RefMethod(clazz, name, types);
    }

    public T invokeStaticChecked(Object... args) throws Throwable {
        try {
            return (T) method.invoke(null, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                throw e.getCause();
            } else {
                throw e;
            }
        }
    }

    public Class<?>[] getParamTypes() {
        return method.getParameterTypes();
    }

    @Override
    public String toString() {
        // Shows empty braces when no method was resolved.
        return getClass().getSimpleName() + '{' + (method != null ? method.toGenericString() + "@" + method.getName() : "") + '}';
    }

    public RefMethod(Class<?> clazz, Field field) throws NoSuchMethodException {
        super(clazz, field);
    }
}
