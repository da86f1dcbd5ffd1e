/*
 * Lets ServiceLocator hand out a dynamic proxy of a core service interface. The proxy forwards
 * each call to a remote object that createInterface builds. getRemote caches that remote and
 * builds it again once its binder has died. getBinder finds the binder by the interface's simple
 * name in a system context Bundle. That Bundle is static and so shared by every ServiceProxy in
 * the process, and it is fetched again when the core or the binder is gone.
 */
package com.talvedor.app.context;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Serves one core service to ServiceLocator: create() gives an object of the registered interface
 * (PackageManagerHost, AppActivityManager, ...) whose calls go, by name and parameter types, to the
 * binder interface that createInterface() builds. The binder is looked up in the system context
 * (the core's Bundle of binders) under the interface's simple name, and looked up again when it is
 * missing or dead.
 */
abstract class ServiceProxy<T> implements ServiceLocator.ServiceFetcher, InvocationHandler {

    /**
     * volatile so that a context set on one thread is seen by lookups on other threads.
     */
    private static volatile Bundle systemContext;

    private static volatile IBinder coreBinder;

    final Class<?> serviceInterface;

    private Object instance;

    private T remote;

    ServiceProxy(Class<?> serviceInterface) {
        this.serviceInterface = serviceInterface;
    }

    public abstract T createInterface();

    static void setCoreBinder(IBinder binder) {
        coreBinder = binder;
    }

    static void setSystemContext(Bundle context) {
        systemContext = context;
    }

    /**
     * The service's binder from the system context; a dead core or a missing or dead binder makes
     * it fetch the system context again.
     */
    IBinder getBinder() {
        String name = serviceInterface.getSimpleName();
        Bundle context = systemContext;
        IBinder core = coreBinder;
        IBinder binder = null;
        // The cached context is used only while the core binder is alive, or when no core binder
        // has been set at all.
        if (context != null && (core == null || core.isBinderAlive())) {
            binder = context.getBinder(name);
        }
        // Falls back to a fresh context from ServiceLocator and stores it for later lookups. The
        // result can still be null when the context or the name is missing.
        if (binder == null || !binder.isBinderAlive()) {
            context = ServiceLocator.getSystemContext();
            if (context != null) {
                ServiceLocator.setSystemContext(context);
                binder = context.getBinder(name);
            }
        }
        return binder;
    }

    @Override
    public void setInstance(Object instance) {
        this.instance = instance;
    }

    @Override
    public synchronized Object create() {
        // Built lazily and only once. The method is synchronized so that two threads cannot create
        // two proxies; setInstance can still replace the proxy later.
        if (instance == null) {
            setInstance(Proxy.newProxyInstance(serviceInterface.getClassLoader(),
                    new Class<?>[]{serviceInterface}, this));
        }
        return instance;
    }

    private synchronized T getRemote() {
        T current = remote;
        // A remote that is not an IInterface always counts as alive, so it is rebuilt only when it
        // is null.
        if (current == null || !isAlive(current)) {
            current = createInterface();
            remote = current;
        }
        return current;
    }

    private static boolean isAlive(Object service) {
        if (service instanceof IInterface) {
            IBinder binder = ((IInterface) service).asBinder();
            return binder != null && binder.isBinderAlive();
        }
        return true;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // equals, hashCode and toString run on this handler, so they work even when the core
        // cannot be reached.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        T target = getRemote();
        if (target == null) {
            throw new IllegalStateException("core service " + serviceInterface.getSimpleName() + " is not reachable");
        }
        // If the remote does not implement the interface that declares the called method, the
        // method is looked up on the remote's class by name and parameter types. When nothing
        // matches, getMethod throws NoSuchMethodException.
        Method call = method.getDeclaringClass().isInstance(target)
                ? method
                : target.getClass().getMethod(method.getName(), method.getParameterTypes());
        try {
            return call.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so that callers see the remote's own exception, for
            // example a RemoteException.
            throw e.getCause();
        }
    }
}
