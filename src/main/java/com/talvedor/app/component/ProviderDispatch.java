/*
 * Forwards content-provider operations that arrive at "<plugin authority>.dispatch" uris to the
 * real provider of a given virtual user. buildDispatchUri rewrites a target uri into that form,
 * with the user id and original authority as the first two path segments. On each incoming call,
 * getHandler reads those segments, resolves the ProviderInfo through BaseHook, and caches one
 * ProviderClientRecord per key; onClientDied evicts the record again. Every override then calls
 * the record's client with the uri restored by toProviderUri. Most overrides return null, 0 or
 * false when no record exists or a RemoteException occurs; uncanonicalize is the exception.
 */
package com.talvedor.app.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.talvedor.vms.handler.BaseHook;
import com.talvedor.vms.handler.activity.ProviderClientRecord;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderDispatch extends ContentProvider implements ProviderClientRecord.ClientDeathListener {

    /**
     * Appended to the plugin authority to form the authority that buildDispatchUri writes into
     * rewritten uris.
     */
    public static String dispatchSuffix = ".dispatch";

    /**
     * Keyed by ProviderClientRecord.getKey and shared across binder threads, so concurrent lookups
     * and evictions need no extra locking.
     */
    ConcurrentHashMap<String, ProviderClientRecord> handlers = new ConcurrentHashMap<>();

    /**
     * Builds a new record on every call, and putIfAbsent keeps whichever record was stored first.
     * A newly stored record with no client is removed again and null is returned. A stored record
     * gets the death listener so it can be evicted later. When a record already existed, it is
     * returned and the new one is discarded.
     */
    private ProviderClientRecord getHandler(Uri uri) {
        ProviderClientRecord handler = createHandler(uri);
        if (handler == null)
            return null;
        ProviderClientRecord old = handlers.putIfAbsent(handler.getKey(), handler);
        if (old == null) {
            if (handler.getClient() == null) {
                handlers.remove(handler.getKey());
                return null;
            }
            handler.setDeathListener(this);
            return handler;
        }
        return old;
    }

    @Override
    public void onClientDied(ProviderClientRecord record) {
        handlers.remove(record.getKey());
    }

    public static Uri buildDispatchUri(String pluginAuth, int user, Uri uri) {
        String auth = uri.getAuthority();
        if (auth == null)
            return uri;
        ProviderInfo providerInfo = BaseHook.resolveProviderInfo(auth,0, user);
        if (providerInfo == null) {
            return uri;
        }
        auth = pluginAuth + dispatchSuffix;
        return Uri.parse(String.format(Locale.ENGLISH, "content://%1$s/%2$d/%3$s", auth, user, uri.toString().substring("content://".length())));
    }

    // Strips the dispatch authority and the user segment to recover the original provider uri
    public Uri toProviderUri(Uri uri) {
        List<String> paths = uri.getPathSegments();
        String caPath = uri.getAuthority() + "/" + paths.get(0) + "/";
        String targetUri = uri.toString().replace(caPath, "");
        return Uri.parse(targetUri);
    }

    /**
     * Needs at least a user segment and an authority segment. A non-numeric user, an unresolved
     * provider or a disabled provider all yield null.
     */
    private ProviderClientRecord createHandler(Uri uri) {
        List<String> list = uri.getPathSegments();
        if (list == null || list.size() < 2)
            return null;
        int user;
        try {
            user = Integer.parseInt(list.get(0));
        } catch (NumberFormatException e) {
            return null;
        }
        ProviderInfo info = BaseHook.resolveProviderInfo(list.get(1),0, user);
        if (info!=null&&info.enabled) {
            return new ProviderClientRecord(user, info, toProviderUri(uri), getContext().getContentResolver());
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri canonicalize(Uri uri) {
        try {
            ProviderClientRecord handler = getHandler(uri);
            if (handler == null)
                return null;
            return handler.getClient().canonicalize(toProviderUri(uri));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            ProviderClientRecord handler = getHandler(uri);
            if (handler == null)
                return 0;
            return handler.getClient().delete(toProviderUri(uri), selection, selectionArgs);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        try {
            ProviderClientRecord handler = getHandler(uri);
            if (handler == null)
                return null;
            return handler.getClient().getStreamTypes(toProviderUri(uri), mimeTypeFilter);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        try {
            ProviderClientRecord handler = getHandler(uri);
            if (handler == null)
                return null;
            return handler.getClient().getType(toProviderUri(uri));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            ProviderClientRecord handler = getHandler(uri);
            if (handler == null)
                return null;
            return handler.getClient().insert(toProviderUri(uri), values);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            ProviderClientRecord handler = getHandler(uri);
            if (handler == null)
                return null;
            return handler.getClient().openFile(toProviderUri(uri), mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            ProviderClientRecord handler = getHandler(uri);
            if (handler == null)
                return null;
            return handler.getClient().query(toProviderUri(uri), projection, selection, selectionArgs, sortOrder);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean refresh(Uri uri, Bundle args, CancellationSignal cancellationSignal) {
        try {
            ProviderClientRecord handler = getHandler(uri);
            if (handler == null)
                return false;
            return handler.getClient().refresh(toProviderUri(uri), args, cancellationSignal);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Uri uncanonicalize(Uri uri) {
        try {
            ProviderClientRecord handler = getHandler(uri);
            if (handler == null)
                return null;
            return handler.getClient().uncanonicalize(toProviderUri(uri));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // After a RemoteException this method returns the input uri, while the other overrides
        // return null, 0 or false.
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            ProviderClientRecord handler = getHandler(uri);
            if (handler == null)
                return 0;
            return handler.getClient().update(toProviderUri(uri), values, selection, selectionArgs);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
