/*
 * A runtime annotation on holder fields that names parameter types, fields or holder classes as
 * strings, for members that can only be reached by name. How value is read depends on the kind of
 * reference and on type.
 */
package com.talvedor.vms.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a method or constructor reference, value lists the parameter type names. On a field
 * reference with an empty type, value lists alternative field names; with a type, value lists the
 * classes that hold a field named like the holder field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldHookByName {
    String[] value();

    String type() default "";
}
