/*
 * Content provider used as a cross-process entry point: other processes send requests through
 * call, and the method string selects the action. KEY_START starts the core with the intent
 * carried in the extras and returns the host's runtime extras. The remaining methods go to the
 * process-wide AppProcess, to fetch a provider binder, configure this process or return its launch
 * bundle. The query, insert, update, delete and getType paths only log and return empty results.
 * The nested P0 to P99 classes inherit all of this unchanged and differ only by class name.
 */
package com.talvedor.app.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.talvedor.app.context.AppRequest;
import com.talvedor.app.context.DockerConstants;
import com.talvedor.app.context.HostContext;
import com.talvedor.app.context.ServiceLocator;
import com.talvedor.vms.base.IntentPacket;
import com.talvedor.vms.handler.AppProcess;
import com.talvedor.vms.helper.AppLog;

public class EnterProcess extends ContentProvider {
    final static String TAG = EnterProcess.class.getSimpleName();

    @Override
    public boolean onCreate() {
        AppLog.logError(TAG, "startProcess EnterProcess " + HostContext.getInstance().getPrimaryAbi());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Data access is not served here: every query gets a null cursor.
        Log.e("debug", "getContentProvider EnterProcess  query " + uri.getAuthority() + "  " + uri);
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        Log.e("debug", "getContentProvider EnterProcess  getType  " + uri.getAuthority() + "  " + uri);
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts store nothing, and no URI for a new row is returned.
        Log.e("debug", "getContentProvider EnterProcess  insert " + uri.getAuthority() + "  " + uri);
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always reports zero rows deleted.
        Log.e("debug", "getContentProvider EnterProcess  delete " + uri.getAuthority() + "  " + uri);
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always reports zero rows updated.
        Log.e("debug", "getContentProvider EnterProcess  update  " + uri.getAuthority() + "  " + uri);
        return 0;
    }

    /**
     * Extras are unpacked into an IntentPacket before dispatch, and an unrecognized method returns
     * null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        AppLog.logError(TAG, "startProcess EnterProcess ev " + method + "\u3000\u3000" + HostContext.getInstance().getPrimaryAbi());


        if (extras != null) {
            // Setting this class's loader before any read lets the bundle unmarshal this code's
            // own Parcelable types, such as AppRequest, rather than failing on unknown classes.
            extras.setClassLoader(getClass().getClassLoader());
        }
        IntentPacket packet = IntentPacket.fromBundle(extras);
        // KEY_START is handled before AppProcess.getInstance is called, so starting the core does
        // not touch that singleton.
        if (DockerConstants.KEY_START.equals(method)) {
            ServiceLocator.startCoreWithIntent(packet.intent);
            return HostContext.getInstance().getRuntimeExtras();
        }
        AppProcess env = AppProcess.getInstance();
        if (DockerConstants.KEY_PROVIDER.equals(method)) {
            // The binder is returned under KEY_PROVIDER, so the caller reads it back with
            // getBinder on the same key.
            IBinder providerBinder = env.getProviderBinder(packet.providerInfo);
            Bundle bundle = new Bundle();
            bundle.putBinder(DockerConstants.KEY_PROVIDER, providerBinder);
            return bundle;
        } else if (DockerConstants.KEY_CONFIG_APP.equals(method)) {
            // Requires non-null extras holding an AppRequest under KEY_CONFIG_APP; the same extras
            // are echoed back to the caller.
            env.configProcess((AppRequest) extras.getParcelable(DockerConstants.KEY_CONFIG_APP));
            return extras;
        } else if (DockerConstants.KEY_SERVICE.equals(method)) {
            AppLog.logDebug("getServices app process invoke");
            // Answers a service request with the launch bundle held by AppProcess.
            return env.getLaunchBundle();
        }
        return null;
    }

    /**
     * Each Pn subclass is an identical empty copy whose only difference is its class name, so each
     * can be declared as a separate provider.
     */
    public static class P0 extends EnterProcess {
    }

    public static class P1 extends EnterProcess {
    }

    public static class P2 extends EnterProcess {
    }

    public static class P3 extends EnterProcess {
    }

    public static class P4 extends EnterProcess {
    }

    public static class P5 extends EnterProcess {
    }

    public static class P6 extends EnterProcess {
    }

    public static class P7 extends EnterProcess {
    }

    public static class P8 extends EnterProcess {
    }

    public static class P9 extends EnterProcess {
    }

    public static class P10 extends EnterProcess {
    }

    public static class P11 extends EnterProcess {
    }

    public static class P12 extends EnterProcess {
    }

    public static class P13 extends EnterProcess {
    }

    public static class P14 extends EnterProcess {
    }

    public static class P15 extends EnterProcess {
    }

    public static class P16 extends EnterProcess {
    }

    public static class P17 extends EnterProcess {
    }

    public static class P18 extends EnterProcess {
    }

    public static class P19 extends EnterProcess {
    }

    public static class P20 extends EnterProcess {
    }

    public static class P21 extends EnterProcess {
    }

    public static class P22 extends EnterProcess {
    }

    public static class P23 extends EnterProcess {
    }

    public static class P24 extends EnterProcess {
    }

    public static class P25 extends EnterProcess {
    }

    public static class P26 extends EnterProcess {
    }

    public static class P27 extends EnterProcess {
    }

    public static class P28 extends EnterProcess {
    }

    public static class P29 extends EnterProcess {
    }

    public static class P30 extends EnterProcess {
    }

    public static class P31 extends EnterProcess {
    }

    public static class P32 extends EnterProcess {
    }

    public static class P33 extends EnterProcess {
    }

    public static class P34 extends EnterProcess {
    }

    public static class P35 extends EnterProcess {
    }

    public static class P36 extends EnterProcess {
    }

    public static class P37 extends EnterProcess {
    }

    public static class P38 extends EnterProcess {
    }

    public static class P39 extends EnterProcess {
    }

    public static class P40 extends EnterProcess {
    }

    public static class P41 extends EnterProcess {
    }

    public static class P42 extends EnterProcess {
    }

    public static class P43 extends EnterProcess {
    }

    public static class P44 extends EnterProcess {
    }

    public static class P45 extends EnterProcess {
    }

    public static class P46 extends EnterProcess {
    }

    public static class P47 extends EnterProcess {
    }

    public static class P48 extends EnterProcess {
    }

    public static class P49 extends EnterProcess {
    }

    public static class P50 extends EnterProcess {
    }

    public static class P51 extends EnterProcess {
    }

    public static class P52 extends EnterProcess {
    }

    public static class P53 extends EnterProcess {
    }

    public static class P54 extends EnterProcess {
    }

    public static class P55 extends EnterProcess {
    }

    public static class P56 extends EnterProcess {
    }

    public static class P57 extends EnterProcess {
    }

    public static class P58 extends EnterProcess {
    }

    public static class P59 extends EnterProcess {
    }

    public static class P60 extends EnterProcess {
    }

    public static class P61 extends EnterProcess {
    }

    public static class P62 extends EnterProcess {
    }

    public static class P63 extends EnterProcess {
    }

    public static class P64 extends EnterProcess {
    }

    public static class P65 extends EnterProcess {
    }

    public static class P66 extends EnterProcess {
    }

    public static class P67 extends EnterProcess {
    }

    public static class P68 extends EnterProcess {
    }

    public static class P69 extends EnterProcess {
    }

    public static class P70 extends EnterProcess {
    }

    public static class P71 extends EnterProcess {
    }

    public static class P72 extends EnterProcess {
    }

    public static class P73 extends EnterProcess {
    }

    public static class P74 extends EnterProcess {
    }

    public static class P75 extends EnterProcess {
    }

    public static class P76 extends EnterProcess {
    }

    public static class P77 extends EnterProcess {
    }

    public static class P78 extends EnterProcess {
    }

    public static class P79 extends EnterProcess {
    }

    public static class P80 extends EnterProcess {
    }

    public static class P81 extends EnterProcess {
    }

    public static class P82 extends EnterProcess {
    }

    public static class P83 extends EnterProcess {
    }

    public static class P84 extends EnterProcess {
    }

    public static class P85 extends EnterProcess {
    }

    public static class P86 extends EnterProcess {
    }

    public static class P87 extends EnterProcess {
    }

    public static class P88 extends EnterProcess {
    }

    public static class P89 extends EnterProcess {
    }

    public static class P90 extends EnterProcess {
    }

    public static class P91 extends EnterProcess {
    }

    public static class P92 extends EnterProcess {
    }

    public static class P93 extends EnterProcess {
    }

    public static class P94 extends EnterProcess {
    }

    public static class P95 extends EnterProcess {
    }

    public static class P96 extends EnterProcess {
    }

    public static class P97 extends EnterProcess {
    }

    public static class P98 extends EnterProcess {
    }

    /**
     * P99 is the last of the one hundred copies; adding more means continuing the sequence with
     * the same empty body.
     */
    public static class P99 extends EnterProcess {
    }
}
