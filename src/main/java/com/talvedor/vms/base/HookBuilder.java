/*
 * Holds the registry that hook handlers use: a map from method name to hook, an interceptor chain,
 * a fallback hook and lifecycle listeners, each created on first use. T is the concrete subclass,
 * so the fluent adders return that type. The copy constructor shares the same map, chain and
 * dispatcher objects with its source, so later additions show up in both.
 */
package com.talvedor.vms.base;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class HookBuilder<T extends HookBuilder> {

    /**
     * Stays null until the first hook is added, so getHookMap can return null.
     */
    private Map<String, BaseHook> hookMap = null;
    private InterceptorChain chain = null;
    private String name = null;
    private BaseHook defaultHook;
    private EventDispatcher<T> callbacks;

    public T addCallback(EventListener<T> listener) {

        if (callbacks == null){
            callbacks = new EventDispatcher<T>();
        }
        callbacks.add(listener);

        return (T) this;
    }

    public T setDefaultHook(BaseHook defaultHook) {
        this.defaultHook = defaultHook;
        return (T) this;
    }

    public HookBuilder(){
        // The default name is the four-letter string "null", not a null reference.
        this("null");
    }

    public HookBuilder(String name){
        this.name = name;
    }

    public HookBuilder(HookBuilder holder){
        // A null holder leaves every field at its default.
        if (holder != null){
            hookMap = holder.hookMap;
            chain  = holder.chain;
            name = holder.name;
            defaultHook = holder.defaultHook;
            callbacks = holder.callbacks;
        }
    }

    public T addInterceptors(Interceptor... handlers) {
        if (chain == null) {
            chain = new InterceptorChain();
        }
        chain.addInterceptors(handlers);
        return (T) this;
    }


    public BaseHook getDefaultHook() {
        return defaultHook;
    }


    public InterceptorChain getInterceptorChain() {
        return chain;
    }


    public Map<String, BaseHook> getHookMap() {
        return hookMap;
    }

    public void notifyCallbacks(T sender, LifecycleEvent event){
        if (callbacks != null) {
            callbacks.dispatch(sender, event);
        }
    }

    /**
     * Each hook is stored under every name it reports, so a later hook with the same name replaces
     * the earlier one; null hooks are skipped.
     */
    public T addHooks(BaseHook... hooks) {
        if (hooks != null && hooks.length > 0) {
            if (hookMap == null) {
                hookMap = new HashMap<String, BaseHook>();
            }
            for (BaseHook hook : hooks) {
                if (hook == null || hook.getNames() == null || hook.getNames().length <= 0) {
                    continue;
                }
                for (String name : hook.getNames()) {
                    hookMap.put(name, hook);
                }
            }
        }
        return (T) this;
    }

    public T addAnnotatedHooks(Class<?>... classes) {
        if (classes != null && classes.length > 0) {
            if (hookMap == null) {
                hookMap = new HashMap<String, BaseHook>();
            }
            for (Class<?> hooker : classes) {
                if (hooker == null) {
                    continue;
                }
                // getMethods lists public methods, inherited ones included; non-public annotated
                // methods are not seen.
                for (Method method : hooker.getMethods()) {
                    HookedMethods hooked = method.getAnnotation(HookedMethods.class);
                    if (hooked != null) {
                        // Makes one MethodHook per listed name; for example, a value of {"a","b"}
                        // files the same method under both "a" and "b".
                        for (String target : hooked.value()) {
                            addHooks(new MethodHook(target, method));
                        }
                    }
                }
            }
        }
        return (T) this;
    }

    public BaseHook findHook(String name) {
        BaseHook baseHook = null;

        if (hookMap != null) {
            baseHook = hookMap.get(name);
        }

        // A map miss, or no map at all, returns the default hook, which may itself be null.
        if (baseHook == null) {
            baseHook = getDefaultHook();
        }
        return baseHook;
    }
}
