/*
 * Declares the storage operations on DcokerAppData rows: save, delete, look up one row by its
 * packageName_UserId value, and read all rows.
 */
package com.valrotia.changevoices.docker.ui.ormlitedb;

import com.valrotia.changevoices.docker.DcokerAppData;

import java.util.List;

/**
 * sql 操作
 */
public interface IDockerDao {

    void createOrUpdate(DcokerAppData dcokerAppData);

    void delete(DcokerAppData dcokerAppData);

    //根据packageName_UserId查找
    DcokerAppData quary(String pkgUserId);

    //查询所有
    List<DcokerAppData> queryAll();
}
