/*
 * Swaps the binder interface held by a WifiManager for a supplied proxy. The field handle is
 * matched under either of two names, sService or mService. Exceptions while setting are printed
 * and swallowed, so callers carry on either way.
 */
package com.talvedor.vms.android;

import android.net.wifi.WifiManager;
import android.os.IInterface;

import com.talvedor.vms.base.FieldHookByName;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;

public class WifiServiceHook {

    public static Class<?> PROTO = RefType.construct(WifiServiceHook.class, WifiManager.class);

    @FieldHookByName({"sService","mService"})
    public static RefField<IInterface> mService;

    public static void setService(Object wifiManager, IInterface binderHook) {
        if (mService != null) {
            try{
                mService.setFrom(wifiManager, binderHook);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
