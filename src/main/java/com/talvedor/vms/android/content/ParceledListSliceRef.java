/*
 * Converts between a plain List and the framework list-slice class, which is found by name. wrap
 * builds a slice through its List constructor, and unwrap calls its getList method.
 */
package com.talvedor.vms.android.content;

import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.RefConstructor;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;

import java.util.List;

/**
 * android.content.pm.ParceledListSlice, the list type of binder calls.
 */
public class ParceledListSliceRef {
    public static Class PROTO = RefType.construct(ParceledListSliceRef.class, "android.content.pm.ParceledListSlice");
    /**
     * Selects the one-argument List constructor, which is the only form wrap calls.
     */
    @FieldHook(List.class)
    public static RefConstructor<Object> ctor;
    public static RefMethod<List> getList;

    public static Object wrap(List list) {
        return ctor.newInstanceWith(list);
    }

    public static List unwrap(Object slice) {
        return getList.invoke(slice);
    }
}
