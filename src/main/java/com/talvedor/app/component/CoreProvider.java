package com.talvedor.app.component;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.talvedor.vms.handler.activity.ProcessManager;

/**
 * The core process's provider ("<host>.docker.service.CoreProvider"): call("get", "service")
 * answers the core's binders, as CoreService does, for processes that cannot bind it yet.
 */
public class CoreProvider extends ContentProvider {

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        ProcessManager manager = ProcessManager.getInstance();
        if ("get".equals(method) && manager != null) {
            return manager.getStartInfo();
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
