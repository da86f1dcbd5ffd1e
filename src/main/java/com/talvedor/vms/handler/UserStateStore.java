package com.talvedor.vms.handler;

import com.talvedor.vms.handler.pm.parser.UserConfig;

/**
 * State for users inside the container, keyed by the ids that getUserIds returns.
 */
public interface UserStateStore {
    void setUserFlags(int uid, boolean partial, boolean ephemeral, boolean guestToRemove);

    boolean isUserEnabled(int uid);

    int[] getUserIds();

    void removeUser(int userId);

    int getUserStatus(int uid);

    UserConfig getUserConfig(int userId);
}
