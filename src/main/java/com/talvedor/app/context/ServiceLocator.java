/*
 * Static registry that maps service interfaces to ServiceFetcher objects and owns the single
 * CoreServiceConnection used to reach the core service. The static block registers five
 * ServiceProxy subclasses, each turning the binder from getBinder into a remote interface through
 * its Stub.asInterface; getService finds them by the interface's simple name and returns whatever
 * create produces. The system context Bundle arrives from CoreServiceConnection through
 * setSystemContext, which caches it here and forwards it to ServiceProxy.
 */
package com.talvedor.app.context;

import android.content.Intent;
import android.os.Bundle;

import com.talvedor.vms.handler.activity.ActivityManagerBase;
import com.talvedor.vms.handler.pm.AppManager;
import com.talvedor.vms.handler.pm.IPackageProcess;
import com.talvedor.vms.handler.pm.IPackageResolver;

import java.util.HashMap;

public class ServiceLocator {
      /**
       * getService calls create on every lookup, so whether a fresh object is built each time is
       * up to the fetcher.
       */
      interface ServiceFetcher{
           void setInstance(Object instance);
           Object create();
     }

     /**
      * Keyed by Class.getSimpleName; a later registration with the same simple name replaces the
      * earlier one.
      */
     static HashMap<String,ServiceFetcher> fetchers = new HashMap<>();
     static CoreServiceConnection connection = new CoreServiceConnection();

    /**
     * Last non-null Bundle given to setSystemContext; getCachedContext returns it without
     * contacting the core service.
     */
    protected static Bundle systemContext = null;
     static {
         registerService(PackageManagerHost.class, new ServiceProxy<IPackageProcess>(PackageManagerHost.class) {
             @Override
             public IPackageProcess createInterface() {
                 return IPackageProcess.Stub.asInterface(getBinder());
             }
         });
         registerService(ComponentResolver.class, new ServiceProxy<IPackageResolver>(ComponentResolver.class) {
             @Override
             public IPackageResolver createInterface() {
                 return IPackageResolver.Stub.asInterface(getBinder());
             }
         });
         // The key is this package's IAccountManager, while the proxy's remote type is the
         // same-named interface from the accounts handler, written fully qualified to tell the two
         // apart.
         registerService(IAccountManager.class, new ServiceProxy<com.talvedor.vms.handler.accounts.IAccountManager>(IAccountManager.class) {
             @Override
             public com.talvedor.vms.handler.accounts.IAccountManager createInterface() {
                 return com.talvedor.vms.handler.accounts.IAccountManager.AccountManagerStub.asInterface(getBinder());
             }
         });
         registerService(AppActivityManager.class, new ServiceProxy<ActivityManagerBase>(AppActivityManager.class) {
             @Override
             public ActivityManagerBase createInterface() {
                 return ActivityManagerBase.Stub.asInterface(getBinder());
             }
         });
         registerService(JobSyncManager.class, new ServiceProxy<AppManager>(JobSyncManager.class) {
             @Override
             public AppManager createInterface() {
                 return AppManager.Stub.asInterface(getBinder());
             }
         });
     }

     /**
      * T only ties the class argument; the fetcher is not checked against it, so callers cast what
      * getService returns.
      */
     private static <T> void registerService(Class<T> cls, ServiceFetcher fetcher){
            fetchers.put(cls.getSimpleName(),fetcher);
     }


     /**
      * Stores the intent before binding, so bindCoreService uses it instead of building the
      * default CoreService intent.
      */
     public static void startCoreWithIntent(Intent intent){
            connection.setServiceIntent(intent);
            connection.bindCoreService();
     }

     /**
      * Can block for about a second inside CoreServiceConnection while the core service is not yet
      * connected.
      */
     public static Bundle getSystemContext(){
        return connection.fetchSystemContext();
     }

     public static JobSyncManager getJobSyncManager(){
         return (JobSyncManager)getService(JobSyncManager.class);
     }

    public static Bundle getCachedContext(){
         return systemContext;
    }

     /**
      * Binds again with the current intent whether or not a binding already exists.
      */
     public static void restartCoreService(){
          connection.bindCoreService();
     }

     /**
      * Returns null for any interface not registered in the static block.
      */
     public static Object getService(Class<?> cls){
            ServiceFetcher fetcher = fetchers.get(cls.getSimpleName());
            if (fetcher != null)
                return fetcher.create();
            return  null;
     }

     public static void setServiceIntent(Intent intent){
         connection.setServiceIntent(intent);
     }

     /**
      * A null Bundle is ignored, so a failed fetch keeps the earlier context. The class loader is
      * set so Parcelable values inside the Bundle unparcel with this app's classes.
      */
     public static void setSystemContext(Bundle systemContext){
        if(systemContext == null)
            return;
        systemContext.setClassLoader(ServiceLocator.class.getClassLoader());
        ServiceLocator.systemContext = systemContext;
        ServiceProxy.setSystemContext(systemContext);
     }

     public static IAccountManager getAccountService(){
         return (IAccountManager)getService(IAccountManager.class);
     };

     public static AppActivityManager getActivityManager(){
        return (AppActivityManager)getService(AppActivityManager.class);
     }

     public static ComponentResolver getPackageResolver(){
         return (ComponentResolver) getService(ComponentResolver.class);
     }

     public static PackageManagerHost getPackageManagerHost(){
         return (PackageManagerHost)getService(PackageManagerHost.class);
     }

}
