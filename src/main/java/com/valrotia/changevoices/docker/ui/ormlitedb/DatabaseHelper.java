/*
 * Opens the app's SQLite database through OrmLite and hands out one cached Dao for the
 * DcokerAppData table and one for the SearchInfo table. A single instance is created on first use
 * from the application context. onCreate builds both tables for a new database, while upgrading
 * from version 1 creates only the SearchInfo table. close drops the cached Daos, so the getters or
 * reset fetch new ones afterwards.
 */
package com.valrotia.changevoices.docker.ui.ormlitedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valrotia.changevoices.application.App;
import com.valrotia.changevoices.bean.SearchInfo;
import com.valrotia.changevoices.docker.DcokerAppData;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this number makes OrmLite call onUpgrade with the old number, so each new version
     * needs a matching case there.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "dockerAppInfo.db";

    private static DatabaseHelper instance;

    private Dao<DcokerAppData, String> dcokerAppDataDao;
    private Dao<SearchInfo, String> searchDataDao;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Uses the application context, so the process-wide helper keeps no reference to an activity.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(App.getApplication());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // A failed create is printed and swallowed, so the database can open with a table missing.
        try {
            TableUtils.createTable(connectionSource, DcokerAppData.class);
            TableUtils.createTable(connectionSource, SearchInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // An old version of 1 gives case 2. The case has no break, so any later case added below
        // it would also run, applying each step in order.
        switch (oldVersion + 1){
            case 2:
                try {
                    TableUtils.createTable(connectionSource, SearchInfo.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Fills both cached Daos again, for example after close has cleared them.
     */
    public void reset() {
        try {
            dcokerAppDataDao = this.getDcokerAppDataDao();
            searchDataDao=this.getSearchDataDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // Both Dao fields are cleared after the connection closes, so the next getter call asks
        // OrmLite for a new Dao.
        super.close();
        dcokerAppDataDao = null;
        searchDataDao=null;
    }

    /**
     * Fetches the Dao once and reuses it until close clears it.
     */
    public Dao<DcokerAppData, String> getDcokerAppDataDao() throws SQLException {
        if (dcokerAppDataDao == null) {
            dcokerAppDataDao = getDao(DcokerAppData.class);
        }
        return dcokerAppDataDao;
    }
    public Dao<SearchInfo, String> getSearchDataDao() throws SQLException {
        if (searchDataDao == null) {
            searchDataDao = getDao(SearchInfo.class);
        }
        return searchDataDao;
    }
}
