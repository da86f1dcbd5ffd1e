/*
 * Base handle on one reflected field, with an optional target object. The Class-and-Field
 * constructor resolves the field from annotations on a holder field and throws
 * NoSuchFieldException when that fails. The target-and-name constructor accepts a class name, a
 * Class or an instance, looks the field up through a shared static cache, and logs its failures
 * instead of throwing. isValid reports whether a field was found.
 */
package com.talvedor.vms.base;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

public class RefObject {
    protected Object target = null;
    protected Field field;

    /**
     * Shared by every RefObject and subclass, and used only by the name-based constructor. Keys
     * have the form class name, "@", field name.
     */
    public static ConcurrentHashMap<String, Field> cache = new ConcurrentHashMap<>();

    public RefObject(Class<?> clazz, Field field) throws NoSuchFieldException {
        this.field = findField(clazz, field);
        // Allows private and otherwise inaccessible fields to be read and written.
        this.field.setAccessible(true);
    }

    /**
     * With FieldHookByName and an empty type(), value() lists candidate field names in clazz. With a
     * non-empty type(), value() lists classes in which a field named like the holder field is
     * looked up. The first hit wins.
     */
    private Field findField(Class<?> clazz, Field field) throws NoSuchFieldException {

        if (field.isAnnotationPresent(FieldHookByName.class)) {
            String cname = field.getAnnotation(FieldHookByName.class).type();
            String[] targetClassNames = field.getAnnotation(FieldHookByName.class).value();
            if (cname.isEmpty()) {
                for (int i = 0; i < targetClassNames.length; i++) {
                    try {
                        return clazz.getDeclaredField(targetClassNames[i]);
                    } catch (Exception ne) {
                        Log.e(getClass().getSimpleName(), "getField  reflect  failed class: " + clazz + "　　field:" + field);
                    }
                }
            } else {
                for (int i = 0; i < targetClassNames.length; i++) {
                    try {
                        return Class.forName(targetClassNames[i]).getDeclaredField(field.getName());
                    } catch (Exception ne) {
                        Log.e(getClass().getSimpleName(), "getField  reflect  failed class: " + targetClassNames[i] + "　　field:" + field);
                    }
                }
            }
            // Reached when every candidate fails, or when value() is empty.
            throw new NoSuchFieldException(field.getName());

        } else {
            // Without the annotation, only fields declared directly in clazz are searched, never
            // superclasses, and a missing name throws.
            return clazz.getDeclaredField(field.getName());
        }
    }

    public Class<?> getType() {
        return field.getType();
    }

    @Override
    public String toString() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode()) + "  " + field.hashCode();
    }

    public RefObject(Object target, String fieldName) {
        try {
            Class<?> clazz = null;
            // A String is taken as a class name and a Class as the owner itself; in both cases
            // target stays null, which fits static fields.
            if (target instanceof String) {
                clazz = Class.forName((String) target);
            } else if (target instanceof Class) {
                clazz = (Class<?>) target;
            } else {
                this.target = target;
                // For an instance, the runtime class is searched, so a field declared in a
                // superclass of that instance is not found.
                clazz = target.getClass();
            }
            // For example, an instance of java.lang.Thread with the name "name" gives the key
            // "java.lang.Thread@name".
            String key = clazz.getName() + "@" + fieldName;

            field = cache.get(key);
            if (field == null) {
                field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                // Two threads may both miss and look the field up; putIfAbsent keeps the first
                // Field stored, while each thread keeps using its own.
                cache.putIfAbsent(key, field);
            }
        } catch (Exception e) {
            // Also catches a null target, an unknown class name and a missing field; field then
            // stays null and isValid returns false.
            Log.e("debug", "RefObject  faild--------------- RefObject " + target + "  " + fieldName);
        }
    }

    public boolean isValid() {
        return field != null;
    }
}
