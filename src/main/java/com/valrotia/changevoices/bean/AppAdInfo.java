/*
 * is_show stays the raw string, not a boolean, and reads as null when the response leaves it out.
 */
package com.valrotia.changevoices.bean;

/**
 * Response body of the ad position request.
 */
public class AppAdInfo {

    private String is_show;

    public String getIs_show() {
        return is_show;
    }

    @Override
    public String toString() {
        return "AppAdInfo{" +
                "is_show='" + is_show + '\'' +
                '}';
    }
}
