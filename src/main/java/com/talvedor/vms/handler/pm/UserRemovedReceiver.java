/*
 * Final receiver of the ordered user-removed broadcast. It holds the service and user id, then
 * passes itself to a RemoveUserThread, which reads both fields to do the cleanup.
 */
package com.talvedor.vms.handler.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserRemovedReceiver extends BroadcastReceiver {
    final PackageManagerService packageManagerService;
    final int userId;
    UserRemovedReceiver(PackageManagerService packageManagerService,
                        int userId) {
        this.packageManagerService = packageManagerService;
        this.userId = userId;
    } 


    @Override
    public void onReceive(Context context, Intent intent) {

        // After receiving result, remove the user in a background thread.

        Thread thread = new RemoveUserThread(this);
        thread.start();
    }
}
