/*
 * Holds only the package name list, returned as stored, null when never filled.
 */
package com.valrotia.changevoices.bean;

import java.util.List;

/**
 * Response body of the app pack name request: the package names that have a 32-bit download.
 */
public class PkgListBean {

    private List<String> items;

    public List<String> getItems() {
        return items;
    }
}
