/*
 * The nested SearchInfo holds only a title and is a different class from the ORMLite SearchInfo in
 * this package, which shares its simple name.
 */
package com.valrotia.changevoices.bean;

import java.util.List;

/**
 * Response body of the hot search list: the search words under the items key.
 */
public class SearchListInfo {

    private List<SearchInfo> items;

    public List<SearchInfo> getItems() {
        return items;
    }

    public static class SearchInfo {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
