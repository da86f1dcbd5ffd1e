/*
 * Base for reflective handles that resolve one member when they are constructed and keep it in a
 * subclass. Subclasses supply resolve, which looks the member up by name and parameter types,
 * stores it, and reports success. The Field-based constructor reads lookup hints from annotations
 * on a holder field and throws when nothing matches. The name-based constructor passes its name
 * and types straight to resolve and ignores the result.
 */
package com.talvedor.vms.base;

import android.util.Log;

import java.lang.reflect.Field;

public abstract class RefBase<T> {

    /**
     * Must store the member it finds, or clear it on failure, and return whether a member was
     * found; null or empty types means no explicit signature.
     */
    abstract boolean resolve(String name, Class<?> refClass, Class<?>[] types);

    /**
     * Throws NoSuchMethodException through resolveAnnotated when no annotated lookup and no
     * plain-name lookup succeeds.
     */
    public RefBase(Class<?> refClass, Field field) throws NoSuchMethodException {
        resolveAnnotated(refClass, field);
    }

    /**
     * Resolution order is FieldHooks, FieldHooksByName, FieldHook, FieldHookByName, then the field name with
     * no types; the first success stops the search. NoSuchMethodException is thrown only when
     * every attempt fails.
     */
    public void resolveAnnotated(Class<?> refClass, Field field) throws NoSuchMethodException {
        FieldHook[] hooks;
        int i;
        if (field.isAnnotationPresent(FieldHooks.class)) {
            hooks = field.getAnnotation(FieldHooks.class).value();
            for (i = 0; i < hooks.length; i++) {
                String name = hooks[i].name();
                // An empty name in the annotation means the holder field's own name.
                if (name.isEmpty()) {
                    name = field.getName();
                }
                // Boolean.valueOf is boxed and unboxed again, so this is the plain boolean result
                // of resolve.
                if (Boolean.valueOf(resolve(name, refClass, hooks[i].value()))) {
                    return;
                }
            }
        }
        if (field.isAnnotationPresent(FieldHooksByName.class)) {
            FieldHookByName[] namedHooks = field.getAnnotation(FieldHooksByName.class).value();
            for (i = 0; i < namedHooks.length; i++) {
                String[] classes = namedHooks[i].value();
                Class[] types = new Class[classes.length];
                for (int j = 0; j < classes.length; j++) {
                    try {
                        // A class name that cannot be loaded is logged and leaves a null slot in
                        // types, and resolve is still tried with that array.
                        types[j] = RefType.getTypeFromString(classes[j]);
                    } catch (Exception ne) {
                        Log.e(getClass().getSimpleName(), "process  reflect  failed class: " + refClass + "　　field:" + field + "  " + Log.getStackTraceString(ne));
                    }
                }
                // Entries in FieldHooksByName carry no name of their own, so the holder field's
                // name is always used.
                if (Boolean.valueOf(resolve(field.getName(), refClass, types))) {
                    return;
                }
            }
        }

        if (field.isAnnotationPresent(FieldHook.class)) {
            String name = field.getAnnotation(FieldHook.class).name();
            if (name.isEmpty()) {
                name = field.getName();
            }
            if (Boolean.valueOf(resolve(name, refClass, field.getAnnotation(FieldHook.class).value()))) {
                return;
            }
        }
        if (field.isAnnotationPresent(FieldHookByName.class)) {
            String[] classes = field.getAnnotation(FieldHookByName.class).value();
            Class[] types = new Class[classes.length];
            for (int j = 0; j < classes.length; j++) {
                try {
                    types[j] = RefType.getTypeFromString(classes[j]);
                } catch (Exception ne) {
                    ne.printStackTrace();
                }
            }
            if (Boolean.valueOf(resolve(field.getName(), refClass, types))) {
                return;
            }
        }
        // Last attempt, with the field name and no types. For RefMethod this picks the first
        // declared method with that name.
        if (!Boolean.valueOf(resolve(field.getName(), refClass, null))) {
            throw new NoSuchMethodException(field.getName());
        }
    }

    /**
     * A failed lookup is not reported here; subclasses leave their member null, so callers check
     * it, for example with RefMethod.isMethodPresent.
     */
    public RefBase(String name, Class<?> refClass, Class<?>... types) {
        resolve(name, refClass, types);
    }
}
