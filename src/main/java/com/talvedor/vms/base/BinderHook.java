/*
 * Builds a dynamic proxy around a system service interface. The source is either a live interface
 * object or a raw binder fetched from the service manager and wrapped through the static
 * asInterface of its Stub class. Setup creates the proxy, pairs it with a BinderProxy tied to the
 * hook keyed "asBinder", and registers the handler with SystemServiceHooker. On attach, the
 * BinderProxy is put into the service manager's cache under the service name. isEnabled checks by
 * identity whether the manager now returns it. Most flag-taking constructors add the package
 * filter and extra hooks only when a binder was found.
 */
package com.talvedor.vms.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.talvedor.app.context.HostContext;
import com.talvedor.method.SdkDumper;
import com.talvedor.vms.android.ServiceManagerRef;
import com.talvedor.vms.handler.SystemServiceHooker;

public class BinderHook extends HookHandler<IInterface, BinderHook> {

    protected String serviceName;
    /**
     * The binder paired with the proxy; this is also the object cacheService places in the service
     * manager cache.
     */
    BinderProxy binderProxy;
    /**
     * Null when the service lookup found nothing; the flag-taking constructors and cacheService
     * treat null as "no proxy to install".
     */
    private IBinder binder = null;

    public BinderHook(String className, String name) {
        this(className, getBinderService(name), name);
    }

    public static BinderHook create(String className, IBinder obj, String name) {
        return new BinderHook(className, obj, name);
    }

    /**
     * Returns null when either argument is null; otherwise it calls the static asInterface of the
     * named class on the binder.
     */
    public static Object wrapBinder(String className , IBinder binder) {
        Object iface = null;
        if (className != null) {
            if (binder != null) {
                return RefType.asInterface(className).invokeStatic(binder);

            }
        }
        return iface;
    }

    public static IBinder getBinderService(String name) {
        return ServiceManagerRef.getService.invokeStatic(name);
    }

    public static BinderHook createForService(String service) {
        return new BinderHook(service);
    }

    public static BinderHook createHook(String className, String name, boolean isAllowAll) {
        return new BinderHook(className, name, isAllowAll);
    }

    public static BinderHook createHook(String className, boolean isAllowAll) {
        return new BinderHook(className, isAllowAll);
    }

    public static BinderHook createHook(String className, boolean isAllowAll, BaseHook... hooks) {
        return new BinderHook(className, isAllowAll, hooks);
    }

    public static BinderHook createHook(String className, boolean isAllowAll, Class<?>... targetClasses) {
        return new BinderHook(className, isAllowAll, targetClasses);
    }

    public static BinderHook createHook(String className, String serviceName, boolean isAllowAll, Class<?>... targetClasses) {
        return new BinderHook(className, serviceName, isAllowAll, targetClasses);
    }

    public BinderHook(String serviceName) {
        this(getBinderService(serviceName), serviceName);
    }

    public BinderHook(String className, boolean isAllowAll) {
        this(className);
        // binder is only set by the delegated constructor when the service was found, so a missing
        // service leaves this hook with no interceptors.
        if (binder != null) {
            if (isAllowAll)
                addInterceptors(new PackageFilterHook(true));
        }
    }

    /**
     * The builder's hook map, chain, name, default hook and callbacks are shared, not copied, so
     * hooks added through either object land in the same tables.
     */
    public BinderHook(IInterface target, String name, HookBuilder holder) {
        super(holder);
        initProxy(target, name);
    }

    public BinderHook(String className, String name, boolean isAllowAll) {
        this(className, name);
        if (binder != null) {
            if (isAllowAll)
                addInterceptors(new PackageFilterHook(true));
        }
    }

    public BinderHook(String className, boolean isAllowAll, Class<?>... targetClasses) {
        this(className);
        if (binder != null) {
            if (isAllowAll)
                addInterceptors(new PackageFilterHook(true));

            // Annotated hook classes are scanned only when a binder exists.
            addAnnotatedHooks(targetClasses);
        }
    }

    public BinderHook(String className, String serviceName, boolean isAllowAll, Class<?>... targetClasses) {
        this(className, serviceName);
        if (binder != null) {
            if (isAllowAll)
                addInterceptors(new PackageFilterHook(true));

            addAnnotatedHooks(targetClasses);
        }
    }

    public BinderHook(String className, boolean isAllowAll, BaseHook... hooks) {
        this(className);
        if (binder != null) {
            if (isAllowAll)
                addInterceptors(new PackageFilterHook(true));

            addHooks(hooks);
        }
    }

    public void cacheService(String name) {
        // Skipped without a binder, so a service that was never found is never replaced in the
        // cache.
        if (binder != null) {
            ServiceManagerRef.sCache.getValue().put(name, binderProxy);
        }
    }

    public BinderHook(IInterface target, String name, boolean isAllowAll, HookBuilder holder) {
        this(target, name, holder);
        if (binder != null) {
            if (isAllowAll)
                addInterceptors(new PackageFilterHook(true));
        }
    }

    public BinderHook(IBinder binderArg, String nameArg) {

        this.binder = binderArg;

        if (binderArg != null) {
            try {
                // The Stub class name comes from the descriptor; for example,
                // "android.app.IActivityManager" becomes "android.app.IActivityManager$Stub".
                Object iface = wrapBinder(binder.getInterfaceDescriptor() + "$Stub", binder);
                initBinderProxy(iface , nameArg , binder);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("debug", "BinderInvocationHandler---------------------create invoke handler faile:  (" + binderArg + " : " + nameArg + "");
        }
    }

    public BinderHook(String className, IBinder obj, String name) {
        this.binder = obj;
        if (obj != null) {
            initBinderProxy( wrapBinder(className , obj) , name , binder);
        } else {
            Log.e("debug", "BinderInvocationHandler---------------------create invoke handler faile:  (" + className + " : " + name + "");
        }
    }

    public BinderHook(IInterface target, String name) {
        initProxy(target, name);
    }

    @Override
    public String getName() {
        return serviceName;
    }

    @Override
    public void onConfigChanged(boolean markHooked, boolean logEnabled) {
        // The hook map is passed only when markHooked is set; otherwise null is passed.
        if (getTarget() != null) {
            SdkDumper.dumpInterfaces(getTarget().getClass(), markHooked ? getHookMap() : null, logEnabled);
        }
    }

    public boolean hasBinder() {
        return binder != null;
    }

    private void initProxy(IInterface target, String name) {
        createProxy(target);
        this.serviceName = name;
        // A null target leaves binder null, which hasBinder and isEnabled then report as absent.
        this.binder = target != null ? target.asBinder() : null;
        binderProxy = new BinderProxy(binder, getProxy());
        // Filed under the method name asBinder, so proxied asBinder calls are routed to this hook,
        // which carries binderProxy, instead of going to the target.
        addHooks(new ConstantHook(binderProxy, "asBinder"));
        // Registration happens after the proxy and hooks are in place, so the registry never sees
        // a half-built handler.
        SystemServiceHooker.getInstance().registerHook(this);
    }

    private void initBinderProxy(Object iface , String name , IBinder binder) {
        // IInterface is added to the interfaces collected from the wrapped object's class.
        createProxy(iface , new Class[]{IInterface.class } );
        this.serviceName = name;
        this.binder = binder;
        binderProxy = new BinderProxy(binder, getProxy());
        addHooks(new ConstantHook(binderProxy, "asBinder"));
        SystemServiceHooker.getInstance().registerHook(this);
    }

    @Override
    public void onAttach(HostContext hostContext) throws Throwable {
        // The superclass stores the host context first; until then invoke passes calls straight to
        // the target.
        super.onAttach(hostContext);
        cacheService(serviceName);
        // Listeners are told about ATTACH only after the cache entry is written.
        notifyCallbacks(BinderHook.this, LifecycleEvent.ATTACH);
    }

    @Override
    public boolean isEnabled() {
        if (binder == null) {
            return false;
        }
        // True only while the manager returns this hook's own BinderProxy for the name, that is,
        // after cacheService took effect; the comparison is by reference.
        IBinder serviceBinder = getBinderService(serviceName);
        return binderProxy == serviceBinder;
    }
}
