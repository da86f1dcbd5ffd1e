/*
 * Contract of one step in a HandlerChain: accept filters the input and handle processes it.
 */
package com.talvedor.vms.handler;

/**
 * One handler of a HandlerChain: accept tells whether it takes the input, handle then does the
 * work. For the launch messages of the main thread the first argument is the AppProcess.
 */
public interface HookHandler<I, O> {

    boolean accept(I input);

    O handle(I input, Object... args);
}
