/*
 * A runtime annotation placed on static hook methods. It lists every service method name that the
 * annotated method answers for, so one hook can serve several names.
 */
package com.talvedor.vms.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public static method taking an InvocationContext as the hook of the named service
 * methods; read by HookBuilder.addAnnotatedHooks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HookedMethods {
    String[] value();
}
