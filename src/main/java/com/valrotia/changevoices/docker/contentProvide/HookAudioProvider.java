/*
 * Content provider that exposes the two HookAudioDBHelper tables under one authority. UriMatcher
 * maps a URI ending in audio or location to that table name. query, insert, delete and update then
 * run directly on one writable database opened in onCreate. Every write calls notifyChange on the
 * request URI, which is what wakes observers such as AudioContentObserver. ProvideDataUpdate
 * builds its URIs from path plus a table name.
 */
package com.valrotia.changevoices.docker.contentProvide;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class HookAudioProvider extends ContentProvider {

    /**
     * Has to stay in step with AUTOHORITY, because the matcher knows only URIs under that
     * authority.
     */
    public static String path = "content://com.valrotia.changevoices.hookAudioProvide/";
    public static final String AUTOHORITY = "com.valrotia.changevoices.hookAudioProvide";

    public static final int MATCH_AUDIO = 1;
    public static final int MATCH_LOCATION = 2;

    /**
     * Static, so it is built once per process when the class loads and shared by all provider
     * instances.
     */
    private static final UriMatcher mMatcher;

    static {
        // 实例化UriMatcher对象
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // 设置不同uri的识别码
        mMatcher.addURI(AUTOHORITY, HookAudioDBHelper.USER_TABLE_AUDIO, MATCH_AUDIO);
        mMatcher.addURI(AUTOHORITY, HookAudioDBHelper.USER_TABLE_LOCATION, MATCH_LOCATION);
    }

    private HookAudioDBHelper mDbHelper = null;
    private SQLiteDatabase db = null;

    private Context mContext;

    public static String getPath() {
        return path;
    }

    @Override
    public boolean onCreate() {
        // 在ContentProvider创建时对数据库进行初始化
        // 运行在主线程，故不能做耗时操作，此处仅作初始化
        mContext = getContext();
        // Opening the database here means every later call uses the same db; the first
        // getWritableDatabase runs HookAudioDBHelper.onCreate to make the tables.
        mDbHelper = new HookAudioDBHelper(getContext());
        // 初始化DBHelper,如果没有数据库文件会自动创建一个
        db = mDbHelper.getWritableDatabase();

        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String table = getTableName(uri);
        // 查询数据
        Cursor cursor = db.query(table, projection, selection,
                selectionArgs, null, null, sortOrder, null);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTableName(uri);
        // 插入数据
        db.insert(table, null, values);
        // 当该URI的ContentProvider数据发生变化时，通知外界（即访问该ContentProvider数据的访问者）
        mContext.getContentResolver().notifyChange(uri, null);
        // Returns the request URI as given; the row id from db.insert is not appended to it.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = getTableName(uri);
        // 删除数据
        int count = db.delete(table, selection, selectionArgs);
        // 当该URI的ContentProvider数据发生变化时，通知外界（即访问该ContentProvider数据的访问者）
        mContext.getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        String table = getTableName(uri);
        // 更新数据
        int count = db.update(table, values, selection, selectionArgs);
        // 当该URI的ContentProvider数据发生变化时，通知外界（即访问该ContentProvider数据的访问者）
        mContext.getContentResolver().notifyChange(uri, null);
        return count;
    }

    private String getTableName(Uri uri) {
        String tableName = null;
        switch (mMatcher.match(uri)) {
            case MATCH_AUDIO:
                tableName = HookAudioDBHelper.USER_TABLE_AUDIO;
                break;
            case MATCH_LOCATION:
                tableName = HookAudioDBHelper.USER_TABLE_LOCATION;
                break;
        }
        return tableName;
    }
}
