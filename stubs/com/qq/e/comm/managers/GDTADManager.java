// Stand-in for the GDT ad SDK (com.qq.e.*), an outside ad service that is not rebuilt: start-up
// only keeps the app id; the stand-in's ads all end in onNoAD / onError.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        this.appId = appId;
    }
}
