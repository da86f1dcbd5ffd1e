/*
 * Reads the provider interface out of a ContentProviderClient and builds new clients around a
 * provider binder, through hidden members that RefType.construct binds when the class loads.
 * create first turns the binder into an interface through the provider native class's asInterface.
 * It then calls whichever of the two constructor signatures resolved.
 */
package com.talvedor.vms.android.content;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.os.IBinder;
import android.os.IInterface;

import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.FieldHooks;
import com.talvedor.vms.base.RefConstructor;
import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefType;

/**
 * android.content.ContentProviderClient: its provider interface, and a client built around a
 * provider binder.
 */
public class ProviderClientHelper {
    public static Class<?> PROTO = RefType.construct(ProviderClientHelper.class, ContentProviderClient.class);
    public static RefField<IInterface> mContentProvider;
    @FieldHooks({
            @FieldHook({ContentResolver.class, android.content.IContentProvider.class, String.class, boolean.class}),
            @FieldHook({ContentResolver.class, android.content.IContentProvider.class, boolean.class})
    })
    public static RefConstructor<ContentProviderClient> ctor;

    public static IInterface asInterface(ContentProviderClient client) {
        return mContentProvider.getFrom(client);
    }

    /**
     * A stable client over the provider behind token; null when it cannot be built.
     */
    public static ContentProviderClient create(ContentResolver resolver, IBinder token) {
        // Turns the raw binder into the provider interface; when the token yields none, create
        // returns null.
        IInterface provider = RefType.asInterface("android.content.ContentProviderNative").invokeStatic(token);
        if (provider == null || ctor == null) {
            return null;
        }
        // Four parameters means the form with a String between the provider and the flag. null
        // goes there, and both forms get true as the final boolean.
        if (ctor.getParamCount() == 4) {
            return ctor.newInstanceWith(resolver, provider, null, true);
        }
        return ctor.newInstanceWith(resolver, provider, true);
    }
}
