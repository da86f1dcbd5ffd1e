/*
 * Wraps the OrmLite Dao for SearchInfo rows in the same way DockerAppDao wraps DcokerAppData. The
 * Dao is taken once from DatabaseHelper when the singleton is built. Each method catches
 * SQLException and prints it, so callers get null from quary and an empty list from queryAll when
 * a query fails. Lookups use the name column.
 */
package com.valrotia.changevoices.docker.ui.ormlitedb;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.valrotia.changevoices.bean.SearchInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchDao implements ISearchDao{

    private static volatile SearchDao instance;
    private Dao<SearchInfo, String> dao;

    /**
     * A new instance is built only while the field is still null.
     */
    public static SearchDao getInstance() {
        if (instance == null) {
            synchronized (SearchDao.class) {
                instance = new SearchDao();
            }
        }
        return instance;
    }

    private SearchDao() {
        try {
            dao = DatabaseHelper.getInstance().getSearchDataDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createOrUpdate(SearchInfo searchInfo) {
        try {
            // Inserts the row, or updates it when its id already exists.
            dao.createOrUpdate(searchInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(SearchInfo searchInfo) {
        try {
            dao.delete(searchInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose name column equals the argument, or null when no row matches.
     */
    @Override
    public SearchInfo quary(String name) {
        SearchInfo searchInfo = null;
        QueryBuilder<SearchInfo, String> qb = dao.queryBuilder();
        try {
            qb.where().eq("name", name);
            searchInfo = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return searchInfo;
    }

    @Override
    public List<SearchInfo> queryAll() {
        List<SearchInfo> result = new ArrayList<>();
        try {
            // Clears any OrmLite object cache so every row is read again from the database.
            dao.clearObjectCache();
            result = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
