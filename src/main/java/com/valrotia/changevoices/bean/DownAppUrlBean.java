/*
 * Holds the single url field read back from the 32-bit download address response.
 */
package com.valrotia.changevoices.bean;

/**
 * Response body of the 32-bit download address request: the URL of the package asked for.
 */
public class DownAppUrlBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
