package com.valrotia.changevoices.bean;

/**
 * Response body of the 32-bit download address request: the package name asked for and its URL.
 */
public class DownAppUrlBean {

    private String packname;
    private String url;

    public String getPackname() {
        return packname;
    }

    public String getUrl() {
        return url;
    }
}
