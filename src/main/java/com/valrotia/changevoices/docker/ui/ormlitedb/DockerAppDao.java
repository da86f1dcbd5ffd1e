/*
 * Wraps the OrmLite Dao for DcokerAppData rows keyed by a String. Every operation prints and
 * swallows any SQLException instead of throwing it. The Dao is fetched once from DatabaseHelper in
 * the private constructor and kept for the life of the singleton. On failure, quary returns null
 * and queryAll returns an empty list, so callers cannot tell a failure from an empty result.
 */
package com.valrotia.changevoices.docker.ui.ormlitedb;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.valrotia.changevoices.docker.DcokerAppData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DockerAppDao implements IDockerDao {

    private static volatile DockerAppDao instance;
    private Dao<DcokerAppData, String> dao;

    /**
     * The lock is taken only while instance is still null.
     */
    public static DockerAppDao getInstance() {
        if (instance == null) {
            synchronized (DockerAppDao.class) {
                instance = new DockerAppDao();
            }
        }
        return instance;
    }

    private DockerAppDao() {
        try {
            dao = DatabaseHelper.getInstance().getDcokerAppDataDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createOrUpdate(DcokerAppData dcokerAppData) {
        try {
            // OrmLite inserts the row when its id is not stored yet and otherwise updates it.
            dao.createOrUpdate(dcokerAppData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(DcokerAppData dcokerAppData) {
        try {
            dao.delete(dcokerAppData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the packageName_UserId column and returns the first matching row, or null when none
     * matches.
     */
    @Override
    public DcokerAppData quary(String pkgUserId) {
        DcokerAppData dcokerAppData = null;
        QueryBuilder<DcokerAppData, String> qb = dao.queryBuilder();
        try {
            qb.where().eq("packageName_UserId", pkgUserId);
            dcokerAppData = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dcokerAppData;
    }

    @Override
    public List<DcokerAppData> queryAll() {
        List<DcokerAppData> result = new ArrayList<>();
        try {
            // Empties OrmLite's object cache, if one is enabled, so the query below builds rows
            // from the database instead of returning cached objects.
            dao.clearObjectCache();
            result = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
