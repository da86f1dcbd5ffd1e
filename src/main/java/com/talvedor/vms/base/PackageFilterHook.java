package com.talvedor.vms.base;

import java.util.HashMap;

/**
 * Replaces the host package in the call for the registered method names,
 * or for every call when allowAll is set.
 */
public class PackageFilterHook implements Interceptor {

    HashMap<String,Boolean> allowedPackages = new HashMap<>();
    Boolean allowAll = false;

    public PackageFilterHook() {
    }

    public PackageFilterHook(Boolean allowAll) {
        this.allowAll = allowAll;
    }

    @Override
    public HookStatus intercept(InvocationContext ic) {

        Boolean aBoolean = allowedPackages.get(ic.getMethodName());

        if (allowAll || aBoolean != null) {
            ic.replaceHostPackage();
        }

        return HookStatus.STATUS_CONTINUE;
    }

    public PackageFilterHook addPackages(String... pkgNames){
        if (pkgNames != null && pkgNames.length > 0) {
            for (String pkg : pkgNames) {
                allowedPackages.put(pkg,true);
            }
        }

        return this;
    }


}
