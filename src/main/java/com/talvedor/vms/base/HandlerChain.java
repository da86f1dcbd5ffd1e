/*
 * Routes an input to the first registered HookHandler whose accept returns true and returns that
 * handler's result. Handlers are checked in the order they were added, so the order of addHandlers
 * calls sets their priority. When no handler accepts, dispatch returns the configured default,
 * which stays null until setDefault is called.
 */
package com.talvedor.vms.base;

import com.talvedor.vms.handler.HookHandler;

import java.util.ArrayList;
import java.util.Arrays;

public class HandlerChain<I, O> {

    private final ArrayList<HookHandler<I, O>> handlers = new ArrayList<>();
    private O defaultValue = null;

    // 添加处理器
    public void addHandlers(HookHandler<I, O>... handler) {
        handlers.addAll(Arrays.asList(handler));
    }

    // 设置默认返回值
    public void setDefault(O ret) {
        defaultValue = ret;
    }

    // 分发处理
    public O dispatch(I input, Object... args) {
        for (HookHandler<I, O> handler : handlers) {
            if (handler.accept(input)) {
                // Only the first accepting handler runs; later handlers are not consulted, even if
                // they would also accept.
                return handler.handle(input, args);
            }
        }
        // Also returned when no handlers have been added.
        return defaultValue;
    }

    /**
     * Uses the same first-match search as dispatch but returns the handler itself, or null when
     * none accepts.
     */
    public HookHandler<I, O> findHandler(I input) {
        for (HookHandler<I, O> handler : handlers) {
            if (handler.accept(input)) {
                return handler;
            }
        }
        return null;
    }
}
