/*
 * Builds framework UserInfo objects through their (int id, String name, int flags) constructor,
 * which is resolved by class name. create passes its arguments through in that order and returns
 * the new instance typed as Object.
 */
package com.talvedor.vms.android.content;

import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.RefConstructor;
import com.talvedor.vms.base.RefType;

/**
 * android.content.pm.UserInfo.
 */
public class UserInfoFactory {
    public static Class<?> PROTO = RefType.construct(UserInfoFactory.class, "android.content.pm.UserInfo");
    @FieldHook({int.class, String.class, int.class})
    public static RefConstructor<Object> ctor;

    public static Object create(int id, String name, int flags) {
        return ctor.newInstanceWith(id, name, flags);
    }
}
