/*
 * Keeps the time as the string received, with no parsing.
 */
package com.valrotia.changevoices.bean;

/**
 * Response body of the server time request.
 */
public class ServiceTimeBean {

    private String time;

    public String getTime() {
        return time;
    }
}
