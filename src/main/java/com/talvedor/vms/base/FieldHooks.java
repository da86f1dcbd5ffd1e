/*
 * A runtime container that lets one holder field carry several FieldHook signatures, as
 * collectCertificates and the ContentProviderClient constructor do.
 */
package com.talvedor.vms.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Alternative signatures tried in order; the first that resolves wins.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldHooks {
    FieldHook[] value();
}
