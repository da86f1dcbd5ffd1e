/*
 * Deletes a removed user on a background thread. While holding the users lock, it strips the user
 * from every package, drops the user id, then deletes the user's home directory.
 */
package com.talvedor.vms.handler.pm;

import com.talvedor.app.context.HostContext;
import com.talvedor.vms.helper.FileUtils;

class RemoveUserThread extends Thread {
    final UserRemovedReceiver receiver;
    RemoveUserThread( UserRemovedReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        synchronized (receiver.packageManagerService.users) {
            receiver.packageManagerService.cleanUpUser(receiver.userId);
            receiver.packageManagerService.users.remove(receiver.userId);
            FileUtils.deleteRecursively(HostContext.getUserHome(receiver.userId));
        }
    }
}
