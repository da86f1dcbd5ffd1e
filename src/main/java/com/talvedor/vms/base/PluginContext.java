/*
 * Provides a context wrapper for a hosted app. It is built from a HostContext by creating a
 * package context for the app package with code included. It keeps that context's package info to
 * supply the class loader, and keeps only enabled providers. Setting the application passes it on
 * to the host context as well.
 */
package com.talvedor.vms.base;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.talvedor.app.context.HostContext;
import com.talvedor.vms.android.app.ContextImplHook;
import com.talvedor.vms.android.app.LoadedApkHook;

import java.util.Iterator;
import java.util.List;

public class PluginContext extends ContextWrapper {

    private boolean isolated;
    Application application;

    HostContext dockerContext;

    /**
     * The package info read from the package context; getClassLoader derives the loader from it on
     * every call.
     */
    Object classLoaderHolder;
    List<ProviderInfo> providers;

    public String getPluginPackage() {
        return dockerContext.getPluginPackage();
    }

    public Application getApplication() {
        return application;
    }


    public HostContext getDockerContext() {
        return dockerContext;
    }

    public Object getClassLoaderHolder() {
        return classLoaderHolder;
    }


    public List<ProviderInfo> getProviders() {
        return providers;
    }

    public boolean isIsolated() {
        return isolated;
    }

    @Override
    public ClassLoader getClassLoader() {
        return LoadedApkHook.getClassLoader(classLoaderHolder);
    }

    public void setProviders(List<ProviderInfo> providers) {
        // The list is stored and then filtered in place, so the caller's list also loses disabled
        // providers; it must be non-null and support iterator removal.
        this.providers = providers;

        Iterator<ProviderInfo> iterator = providers.iterator();
        while (iterator.hasNext()) {
            ProviderInfo next = iterator.next();
            if (!next.enabled){
                iterator.remove();
            }
        }
    }

    public PluginContext(HostContext hostContext) {
        // The base stays null until attachBaseContext at the end; the steps in between use only
        // dockerContext and the local context.
        super(null);

        dockerContext = hostContext;

        Context context = createPluginContext(hostContext.getAppPackage());

        isolated = hostContext.isIsolated();
        classLoaderHolder = ContextImplHook.getPackageInfo(context);
        setProviders(hostContext.getProviders());
        attachBaseContext(context);
    }

    public Context createPluginContext(String packageName) {
        try {
            // CONTEXT_INCLUDE_CODE makes the package's classes loadable, and
            // CONTEXT_IGNORE_SECURITY allows that across packages.
            return dockerContext.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only after NameNotFoundException, so an unknown package ends construction with
        // an unchecked exception.
        throw new RuntimeException();
    }

    public void setApplication(Application application) {
        this.application = application;
        dockerContext.setApplication(application);
    }


}
