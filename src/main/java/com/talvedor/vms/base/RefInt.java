/*
 * Int-specific field handle built on RefObject. Reads return 0 when they fail and writes are
 * dropped silently, so a read of 0 cannot be told apart from an error.
 */
package com.talvedor.vms.base;

import java.lang.reflect.Field;

public class RefInt extends RefObject {

    public RefInt(Class clazz, Field field) throws NoSuchFieldException {
        super(clazz, field);

    }

    public int getTargetInt() {
        try {
            // Uses the target captured at construction, which is null for static fields or for
            // handles built from a class.
            return field.getInt(target);
        } catch (Exception e) {
        }
        return 0;
    }

    public int getInt(Object target) {
        try {
            // Field.getInt also widens byte, short and char fields; other types throw, and the
            // read then returns 0.
            return field.getInt(target);
        } catch (Exception e) {
        }
        return 0;
    }

    public RefInt(Object target, String fieldName) {
        super(target, fieldName);
    }

    public void setTargetInt(int val) {
        try {
            field.setInt(target, val);
        } catch (Exception e) {
        }
    }

    public void setInt(Object target, int val) {
        try {
            field.setInt(target, val);
        } catch (Exception e) {
        }
    }
}
