/*
 * Declares per-user state storage: install, stop and enable flags, enabled checks, user ids,
 * removal, uids and UserConfig.
 */
package com.talvedor.vms.handler;

import com.talvedor.vms.handler.pm.parser.UserConfig;

public interface UserStateStore {
    void setUserFlags(int userId, boolean installed, boolean stopped, boolean enabled);

    boolean isUserEnabled(int userId);

    int[] getUserIds();

    void removeUser(int userId);

    int getUid(int userId);

    UserConfig getUserConfig(int userId);
}
