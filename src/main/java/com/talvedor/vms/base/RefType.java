/*
 * Links the handle classes to a bulk setup step. construct scans the static fields of a holder
 * class, and for each field whose declared type is exactly one of the listed handle classes, it
 * builds that handle with the handle's (Class, Field) constructor against the given target class
 * and stores it in the static field. The rest are standalone reflection helpers: collecting
 * interfaces, turning type names into classes, and copying Bundle values into same-named fields.
 */
package com.talvedor.vms.base;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum RefType {

    /**
     * Each constant records its handle class and that class's public (Class, Field) constructor,
     * used later by setField.
     */
    OBJECT(RefField.class), METHOD(RefMethod.class), INT(RefInt.class), LONG(RefLong.class), BOOLEAN(BooleanFieldAccessor.class), CONSTRUCT(RefConstructor.class);

    private Constructor<?> constructor;
    private Class type;

    RefType(Class<?> refClass) {

        try {
            type = refClass;
            // getConstructor sees only public constructors; if none matches, the error is printed,
            // constructor stays null and setField for that kind only logs.
            constructor = refClass.getConstructor(Class.class, Field.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private static final String tag = RefType.class.getSimpleName();

    public static RefMethod<IInterface> asInterface(String clz) {
        // Handle on the named class's asInterface(IBinder) method, or an unresolved handle when
        // the class cannot be loaded.
        return RefMethod.ofName(clz, "asInterface", IBinder.class);
    }

    public static void collectInterfaces(Class clazz, HashSet<Class<?>> interfaces) {
        // Collects the interfaces that the class and each superclass name directly; interfaces
        // those interfaces extend are not followed, and Object is not visited.
        Class<?>[] it = clazz.getInterfaces();
        if (it.length != 0) {
            interfaces.addAll(Arrays.asList(it));
        }
        if (clazz.getSuperclass() != null && clazz.getSuperclass() != Object.class) {
            collectInterfaces(clazz.getSuperclass(), interfaces);
        }

    }

    /**
     * The first argument is the holder whose static fields get filled, and the second is the class
     * the handles resolve against. The second argument is always the one returned.
     */
    public static Class construct(Class clazz, Class<?> refClass) {
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            int flags = field.getModifiers();
            // Only static fields are filled, because setField writes with a null receiver.
            if (Modifier.isStatic(flags)) {
                for (RefType refType : RefType.values()) {
                    // Matches the exact declared type; a field typed as a subclass of a handle
                    // class matches no constant and stays untouched.
                    if (refType.isSameType(field.getType())) {
                        refType.setField(refClass, field);
                        break;
                    }
                }
            }
        }
        return refClass;
    }


    public static HashSet<Class<?>> getInterfaces(Class clazz) {
        HashSet<Class<?>> interfaces = new HashSet<>();
        collectInterfaces(clazz, interfaces);
        return interfaces;
    }

    /**
     * Primitive names, and void, map to their primitive classes, and "java.util.HashSet" maps to
     * android.util.ArraySet. Any other name is loaded with Class.forName, so array types need the
     * JVM form, such as "[I".
     */
    public static Class<?> getTypeFromString(String val) throws ClassNotFoundException {
        if (val.equals("int")) {
            return int.class;
        } else if (val.equals("long")) {
            return long.class;
        } else if (val.equals("boolean")) {
            return boolean.class;
        } else if (val.equals("byte")) {
            return byte.class;
        } else if (val.equals("short")) {
            return short.class;
        } else if (val.equals("char")) {
            return char.class;
        } else if (val.equals("float")) {
            return float.class;
        } else if (val.equals("double")) {
            return double.class;
        } else if (val.equals("void")) {
            return void.class;
        } else if ("java.util.HashSet".equals(val)) {
            return Class.forName("android.util.ArraySet");
        }
        return Class.forName(val);
    }

    public static Class<?> reflect(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isSameType(Class<?> type1, Class<?> type2) {
        return type1 == type2;
    }

    public static void setFieldsFromBundle(Object target, Bundle bundle) {

        if (target != null && bundle != null) {
            Class<?> targetClass = target.getClass();
            setFieldsFromBundle(targetClass, target, bundle);
        }
    }

    /**
     * Copies Bundle entries into fields of targetClass whose names are keys of the Bundle. Only
     * fields declared directly in targetClass are considered, not those of superclasses. Only int,
     * String, long, double, float, char, boolean and byte fields are filled; other types leave v
     * null and are skipped.
     */
    public static void setFieldsFromBundle(Class<?> targetClass, Object target, Bundle bundle) {
        if (targetClass != null && bundle != null) {
            Field[] fields = targetClass.getDeclaredFields();
            if (fields != null) {
                Set<String> keys = bundle.keySet();
                for (Field field : fields) {
                    Object v = null;
                    if (keys.contains(field.getName())) {
                        if (field.getType() == int.class) {
                            // If the key holds a value of another type, the Bundle getter returns
                            // its default, 0 here, and that default is written.
                            v = bundle.getInt(field.getName());
                        } else if (field.getType() == String.class) {
                            v = bundle.getString(field.getName());
                        } else if (field.getType() == long.class) {
                            v = bundle.getLong(field.getName());
                        } else if (field.getType() == double.class) {
                            v = bundle.getDouble(field.getName());
                        } else if (field.getType() == float.class) {
                            v = bundle.getFloat(field.getName());
                        } else if (field.getType() == char.class) {
                            v = bundle.getChar(field.getName());
                        } else if (field.getType() == boolean.class) {
                            v = bundle.getBoolean(field.getName());
                        } else if (field.getType() == byte.class) {
                            v = bundle.getByte(field.getName());
                        }
                        // A String field whose value is missing or not a String gets null here and
                        // keeps its old value.
                        if (v != null) {
                            try {
                                field.setAccessible(true);
                                field.set(target, v);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tries each class name in order, filling refClass's static handle fields against the first
     * class that loads. Because construct returns its non-null second argument, later names are
     * tried only when loading throws. For example, with {"a.B", "a.C"} where a.B does not exist,
     * a.C is used. The result is null when no name loads.
     */
    public static Class<?> construct(Class<?> refClass, String... sourceClasses) {
        for (String className : sourceClasses) {
            try {
                Class<?> clazz = Class.forName(className);
                clazz = construct(refClass, clazz);
                if (clazz != null) {
                    return clazz;
                }
            } catch (Exception ne) {

            }
        }
        return null;

    }

    public boolean isSameType(Class type) {
        // Identity comparison with this constant's handle class, as used by construct.
        return this.type == type;
    }

    public Object setField(Class refClass, Field field) {
        try {
            // Builds the handle against refClass and stores it with a null receiver. Any failure,
            // including the handle constructor's own lookup exception wrapped by reflection, is
            // logged and leaves the field as it was. The return value is always null.
            field.set(null, constructor.newInstance(refClass, field));
        } catch (Exception e) {
            Log.e("RefClass", "setField: " + refClass + " " + field);
        }
        return null;
    }
}
