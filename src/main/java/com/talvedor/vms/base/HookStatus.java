/*
 * Result values that interceptors and beforeCall return to steer a hooked call down one of three
 * paths.
 */
package com.talvedor.vms.base;

/**
 * Outcome of an interceptor or of BaseHook.beforeCall: CONTINUE runs the next step and then the
 * hooked call, SUCCESS returns InvocationContext.getResult() without calling the target, SKIP calls
 * the target directly and bypasses the per-method hook.
 */
public enum HookStatus {
    STATUS_CONTINUE, STATUS_SUCCESS, STATUS_SKIP
}
