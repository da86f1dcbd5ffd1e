/*
 * A single callback for the host's own initialisation.
 */
package com.talvedor;

/**
 * The host app's own start, run by HostContext.startHostApplication in the main process only.
 */
public interface ApplicationLisener {

    void initHostAppliction();
}
