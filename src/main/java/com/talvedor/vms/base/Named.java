/*
 * Declares a single accessor for objects that report a name.
 */
package com.talvedor.vms.base;

public interface Named {
    String getName();
}
