/*
 * A runtime annotation on holder fields. It gives the exact parameter types of the member to bind
 * and, optionally, a member name that differs from the field name.
 */
package com.talvedor.vms.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Exact parameter types of a RefMethod / RefConstructor holder field; name renames the target
 * member (empty = the field's own name).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldHook {
    Class<?>[] value() default {};

    String name() default "";
}
