/*
 * Creates the SQLite file that HookAudioProvider opens. It holds an audio table with pitch and
 * tempo and a location table with latitude and longitude, both keyed by a pkgUserId text. The
 * tables are created the first time the database is opened, and the version stays at 1.
 */
package com.valrotia.changevoices.docker.contentProvide;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HookAudioDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "cv_audio_manager.db";
    private static final int DATABASE_VERSION = 1;

    public static final String USER_TABLE_AUDIO = "audio";
    public static final String USER_TABLE_LOCATION = "location";

    public HookAudioDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is column 0 in both tables, and ProvideDataUpdate updates rows by it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + USER_TABLE_AUDIO + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "pitchSemiTones TEXT," +
                "tempo TEXT," +
                "pkgUserId TEXT)");
        // Column order matters: getLocation reads latitude as index 2 and longitude as index 3.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + USER_TABLE_LOCATION + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "pkgUserId TEXT," +
                "latitude Double," +
                "longitude Double)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
