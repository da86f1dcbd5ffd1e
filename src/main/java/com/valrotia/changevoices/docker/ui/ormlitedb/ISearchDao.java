/*
 * Declares the save, delete, lookup-by-name and read-all operations for SearchInfo rows.
 */
package com.valrotia.changevoices.docker.ui.ormlitedb;

import com.valrotia.changevoices.bean.SearchInfo;

import java.util.List;

public interface ISearchDao {

    void createOrUpdate(SearchInfo searchInfo);

    void delete(SearchInfo searchInfo);

    //根据name查找
    SearchInfo quary(String name);

    //查询所有
    List<SearchInfo> queryAll();
}
