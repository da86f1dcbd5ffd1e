/*
 * Static helpers that write and read the provider's tables through a ContentResolver, keyed by a
 * pkgUserId text. doDb builds one row's values for the named table and queries for a row with that
 * key. It updates that row by _id if one exists, otherwise it inserts, so each key keeps one row
 * per table. deleteProvide removes rows by key. getLocation rebuilds a Location from the stored
 * coordinates, forming the key as package name, underscore and user id.
 */
package com.valrotia.changevoices.docker.contentProvide;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;

public class ProvideDataUpdate {

    public static void doDb(Context context, String tableName, String pkgUserId
            , float audioPitch, double latitude, double longitude) {
        Uri uri = Uri.parse(HookAudioProvider.getPath() + tableName);
        // 获取 ContentResolver
        ContentResolver resolver = context.getContentResolver();
        // 插入表中数据
        ContentValues values = new ContentValues();
        values.put("pkgUserId", pkgUserId);

        // Only the named table's fields are put, so pitch is ignored for location and the
        // coordinates are ignored for audio; tempo is always written as 1.0.
        switch (tableName) {
            case HookAudioDBHelper.USER_TABLE_AUDIO:
                values.put("pitchSemiTones", audioPitch);
                values.put("tempo", (float) 1.0);
                break;
            case HookAudioDBHelper.USER_TABLE_LOCATION:
                values.put("latitude", latitude);
                values.put("longitude", longitude);
                break;
        }

        // An existing row with the key makes moveToNext true and selects update; otherwise a row
        // is inserted. If the resolver returns null, nothing is written.
        Cursor cursor = resolver.query(uri, null, "pkgUserId = ?", new String[]{pkgUserId}, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                doDb(false, uri, values, resolver, cursor);
            } else {
                doDb(true, uri, values, resolver, cursor);
            }
        }
    }

    /**
     * Closes the cursor in both branches, so the public doDb does not close it itself.
     */
    private static void doDb(boolean insert, Uri uri
            , ContentValues values, ContentResolver resolver, Cursor cursor) {
        if (insert) {
            resolver.insert(uri, values);
        } else {
            // update the row the cursor found (column 0 is _id)
            resolver.update(uri, values, "_id=?", new String[]{cursor.getString(0)});
        }
        cursor.close();
    }

    public static void deleteProvide(Context context, String tableName, String pkgUserId) {
        Uri uri = Uri.parse(HookAudioProvider.getPath() + tableName);
        // 获取 ContentResolver
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, "pkgUserId = ?", new String[]{pkgUserId}, null);
        if (cursor != null) {
            // Each pass deletes every row with the key, so the loop runs once per row the query
            // returned and later passes find nothing left.
            while (cursor.moveToNext()) {
                resolver.delete(uri, "pkgUserId = ?", new String[]{pkgUserId});
            }
            cursor.close();
        }
    }

    public static Location getLocation(Context context, String pkgName , int userId) {
        Location location;
        Uri uri = Uri.parse(HookAudioProvider.getPath() + HookAudioDBHelper.USER_TABLE_LOCATION);
        // Package a.b with user 0 gives the key a.b_0, the same form that doDb callers must pass.
        String pkgUserId = pkgName+"_"+userId;
        Cursor cursor = context.getContentResolver().query(uri, null, "pkgUserId = ?", new String[]{pkgUserId}, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                // Reads by column index, 2 for latitude and 3 for longitude, following the column
                // order in HookAudioDBHelper.
                double latitude = cursor.getDouble(2);
                double longitude = cursor.getDouble(3);
                // The Location gets an empty provider name; only its latitude and longitude are
                // set.
                location = new Location("");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                return location;
            }
        }
        // Reached when the resolver gives no cursor or no row matches the key.
        return null;
    }
}
