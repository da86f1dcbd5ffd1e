/*
 * Contract for a named component: attach to the host context, which may throw, react to
 * configuration flags, and report whether it is enabled.
 */
package com.talvedor.vms.base;

import com.talvedor.app.context.HostContext;

public interface Callback extends Named {
    void onAttach(HostContext context) throws Throwable;

    void onConfigChanged(boolean markHooked, boolean logEnabled);

    boolean isEnabled();
}
