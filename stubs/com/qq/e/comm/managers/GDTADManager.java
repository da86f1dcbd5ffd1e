// Stand-in for the GDT ad SDK (com.qq.e.*), an outside ad service that is not rebuilt: start-up
// has nothing to set up (the app id is not needed); the stand-in's ads all end in onNoAD / onError.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the context and app id in this stub, unlike the GDT SDK, whose initWith starts the
     * SDK up with that app id.
     */
    public void initWith(Context context, String appId) {
    }
}
