/*
 * Serves as the InvocationHandler of a dynamic proxy over a target object. Each proxied call runs
 * through the builder's interceptor chain and then through the hook found by method name. Until
 * onAttach supplies a host context, calls go straight to the target. InvocationContext objects are
 * reused through a per-thread pool: invoke takes one with obtainInvocation and hands it back in
 * its finally block.
 */
package com.talvedor.vms.base;

import android.util.Log;

import com.talvedor.app.context.HostContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public abstract class HookHandler<T, K extends HookHandler> extends HookBuilder<K> implements InvocationHandler, Callback {
    /**
     * Each thread has its own list, so a pooled context is never shared between threads; nested
     * proxied calls on one thread each take their own entry.
     */
    static final ThreadLocal<ArrayList<InvocationContext>> invocationPool = new ThreadLocal<ArrayList<InvocationContext>>();
    private static final String TAG = HookHandler.class.getSimpleName();
    private T proxy;
    private Object target;
    private HostContext context;

    public void createProxy(Object target, Class<?>... interfaces) {
        this.target = target;
        // A null target leaves proxy null.
        if (target != null) {
            HashSet<Class<?>> all = RefType.getInterfaces(target.getClass());
            if (interfaces != null && interfaces.length > 0)
                all.addAll(Arrays.asList(interfaces));
            // The merged set drops duplicates; the proxy is defined in the target's class loader.
            this.proxy = (T) Proxy.newProxyInstance(target.getClass().getClassLoader(), all.toArray(new Class<?>[all.size()]), this);
        }
    }

    public Object getTarget() {
        return target;
    }

    public HostContext getContext() {
        return context;
    }

    public T getProxy() {
        return proxy;
    }

    public InvocationContext obtainInvocation(Method method, Object target, Object[] args) {
        ArrayList<InvocationContext> invocationPool = HookHandler.invocationPool.get();
        if (invocationPool == null) {
            invocationPool = new ArrayList<InvocationContext>();
            HookHandler.invocationPool.set(invocationPool);
        }
        if (invocationPool.size() == 0) {
            // A new context is built with this handler's host context only when the pool is empty.
            invocationPool.add(new InvocationContext(getContext()));
        }
        InvocationContext invocation = invocationPool.remove(0);
        invocation.reset(method, target, args);
        return invocation;
    }

    public void releaseInvocation(InvocationContext invocation) {
        if (invocation != null) {
            // Reads the current thread's pool, so it must run on the thread that obtained the
            // context; a null argument is ignored.
            invocationPool.get().add(invocation);
        }
    }


    public HookHandler() {
    }

    public HookHandler(HookBuilder hookBuilder) {
        super(hookBuilder);
    }

    public HookHandler(T target, Class<?>... interfaces) {
        createProxy(target, interfaces);
    }


    @Override
    public void onAttach(HostContext hostContext) throws Throwable {
        this.context = hostContext;
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        BaseHook hook = findHook(method.getName());

        if (hook == null && getDefaultHook() != null) {
            hook = getDefaultHook();
        }

        InvocationContext invocation = null;

        try {

            // Before attach there is no context, so the call skips interceptors and hooks; finally
            // still runs with a null invocation, which releaseInvocation ignores.
            if (getContext() == null) {
                return method.invoke(target, args);
            } else {
                invocation = obtainInvocation(method, target, args);
            }

            // Decided before the interceptors run, so they cannot change whether the hook is
            // tried.
            boolean tryHooker = invocation.isHookable() && hook != null;

            Object result = null;

            if (invocation.isHookable()) {

                invocation.dispatchIfNotInstalled();

                InterceptorChain chain = getInterceptorChain();
                if (chain != null) {
                    // SKIP calls the target with the original args and bypasses the hook; SUCCESS
                    // returns the result the interceptor stored; any other status, such as the
                    // CONTINUE from PackageFilterHook, falls through to the hook.
                    HookStatus status = chain.process(invocation);
                    if (status == HookStatus.STATUS_SKIP) {
                        result = method.invoke(target, args);
                        return result;
                    } else if (status == HookStatus.STATUS_SUCCESS) {
                        result = invocation.getResult();
                        return result;
                    }
                }
            }

            if (tryHooker) {
                HookStatus status = hook.beforeCall(invocation);
                if (status == HookStatus.STATUS_SUCCESS) {
                    result = invocation.getResult();
                    return result;
                } else if (status == HookStatus.STATUS_CONTINUE) {
                    // With the base BaseHook this runs ic.invokeMethod and passes its result
                    // through unchanged.
                    result = hook.transformResult(invocation, hook.invokeOriginal(invocation));
                    return result;
                } else if (status == HookStatus.STATUS_SKIP) {
                    // A status other than these three reaches the final return and yields null.
                    result = method.invoke(target, args);
                    return result;
                }
            } else {
                // Reached when the call is not hookable or no hook was found; the target is called
                // directly.
                Log.e(TAG, "invokeOrgin: " + method.getName());
                return method.invoke(target, args);
            }
        } catch (Exception e) {
            Log.e(TAG, "invoke faild: " + method.getName() + "　class name: " + target.getClass().getSimpleName(), e);
            e.printStackTrace();
            // Unwraps InvocationTargetException, so the caller sees the target's own exception
            // rather than the reflection wrapper.
            if (e instanceof InvocationTargetException && e.getCause() != null) {
                throw e.getCause();
            }
            throw e;
        } finally {
            releaseInvocation(invocation);

        }

        return null;
    }

    /**
     * Puts a space before each argument; for example, (1, "a") gives " 1 a", and null or no
     * arguments give "".
     */
    public static String joinArgs(Object... args) {
        StringBuffer joined = new StringBuffer();

        if (args != null && args.length > 0) {
            for (Object arg : args) {
                joined.append(" " + arg);
            }
        }

        return joined.toString();
    }

}
