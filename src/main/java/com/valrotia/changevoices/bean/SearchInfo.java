/*
 * ORMLite-mapped row for the search_info table with a single column, name, which is also the id.
 */
package com.valrotia.changevoices.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One word of the search history (SearchDao). The word itself is the key, so searching it again
 * keeps a single row.
 */
@DatabaseTable(tableName = "search_info")
public class SearchInfo {

    @DatabaseField(columnName = "name", id = true)
    private String name;

    /**
     * ORMLite builds rows through this no-arg constructor and then sets the fields.
     */
    public SearchInfo() {
    }

    public SearchInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Changing name changes the row's id, so an update through the dao afterwards addresses the
     * row whose id is the new name.
     */
    public void setName(String name) {
        this.name = name;
    }
}
