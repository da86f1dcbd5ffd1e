/*
 * Builds an AssetManager through its hidden no-argument constructor and adds one APK path with the
 * hidden addAssetPath(String).
 */
package com.talvedor.vms.android;

import android.content.res.AssetManager;

import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.RefConstructor;
import com.talvedor.vms.base.RefType;
import com.talvedor.vms.base.RefMethod;

/**
 * AssetManager的辅助类
 */
public class AssetManagerHelper {
    public static Class<?> PROTO = RefType.construct(AssetManagerHelper.class, AssetManager.class);

    @FieldHook({String.class})
    public static RefMethod<Integer> addAssetPath;
    public static RefConstructor<AssetManager> ctor;


    public static AssetManager createAssetManager(String apkPath) {
        final AssetManager am = ctor.newInstance();
        // The Integer that addAssetPath returns is not checked, so the manager is returned whether
        // or not the path was added.
        addAssetPath.invoke(am, apkPath);
        return am;
    }
}
