package com.talvedor.vms.base;

import java.util.HashMap;

/**
 * Replaces the host package in the call for the registered method names,
 * or for every call when allowAll is set.
 */
public class PackageFilterHook implements Interceptor {

    HashMap<String,Boolean> allowedMethods = new HashMap<>();
    Boolean allowAll = false;

    public PackageFilterHook() {
    }

    public PackageFilterHook(Boolean allowAll) {
        this.allowAll = allowAll;
    }

    @Override
    public HookStatus intercept(InvocationContext ic) {

        Boolean allowed = allowedMethods.get(ic.getMethodName());

        if (allowAll || allowed != null) {
            ic.replaceHostPackage();
        }

        return HookStatus.STATUS_CONTINUE;
    }

    public PackageFilterHook addMethods(String... methodNames){
        if (methodNames != null && methodNames.length > 0) {
            for (String methodName : methodNames) {
                allowedMethods.put(methodName,true);
            }
        }

        return this;
    }


}
