/*
 * Typed read and write handle on one reflected field. getValue and setValue act on the target
 * captured when the handle is built from an instance, and that target is null when it is built
 * from a Class or class name, which suits static fields. getFrom and setFrom take the object on
 * each call. Failures print a stack trace and give null, or leave the field unchanged.
 */
package com.talvedor.vms.base;

import android.util.Log;

import java.lang.reflect.Field;

public class RefField<T> extends RefObject {
    public RefField(Class<?> clazz, Field field) throws NoSuchFieldException {
        super(clazz, field);
    }

    public T getValue() {
        try {
            // The cast is unchecked, so a wrong T only fails later where the caller uses the
            // value.
            return (T) field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public T getFrom(Object object) {
        try {
            return (T) field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public RefField(Object target, String fieldName) {
        super(target, fieldName);
    }

    public void setValue(T obj) {
        try {
            field.set(target, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFrom(Object target, T value) {
        try {
            field.set(target, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValid() {
        // The field is null when the name-based constructor could not find it, because that
        // constructor logs the failure instead of throwing.
        return field != null;
    }


    public static RefField of(Object object, String name) {
        return new RefField(object, name);
    }

    /**
     * The name-based constructor catches its own lookup errors, so the first key usually returns a
     * handle whose isValid reports whether the field was found. Null is returned only when every
     * key throws, or when keys is empty.
     */
    public static RefField ofFirstMatch(String[] keys, String fieldName) {
        for (String key : keys) {
            try {
                return RefField.ofName(key, fieldName);
            } catch (RuntimeException e) {
                Log.e("debug", "start-----------------------faild refobject " + key + "  " + fieldName);
            }
        }
        return null;
    }

    public static RefField ofName(String clz, String name) {
        return new RefField(clz, name);
    }


}
