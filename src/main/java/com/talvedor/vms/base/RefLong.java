/*
 * Long-specific field handle built on RefObject. Failed reads print a stack trace and return 0,
 * and failed writes are ignored without any log.
 */
package com.talvedor.vms.base;

import java.lang.reflect.Field;

public class RefLong extends RefObject {

    public RefLong(Class clazz, Field field) throws NoSuchFieldException {
        super(clazz, field);
    }

    public long getTargetLong() {
        try {
            // Reads through the target stored at construction; it is null for static fields or for
            // handles built from a class.
            return field.getLong(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Field.getLong widens int, short, byte and char fields; any other type fails and the result
     * is 0.
     */
    public long getLong(Object target) {
        try {
            return field.getLong(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public RefLong(Object target, String fieldName) {
        super(target, fieldName);
    }

    public void setTargetLong(long val) {
        try {
            field.setLong(target, val);
        } catch (Exception e) {
        }
    }

    public void setLong(Object target, long val) {
        try {
            field.setLong(target, val);
        } catch (Exception e) {
        }
    }
}
