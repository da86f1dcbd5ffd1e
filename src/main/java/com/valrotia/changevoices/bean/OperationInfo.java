/*
 * Read-only holder with a getter per field and a toString for logging both.
 */
package com.valrotia.changevoices.bean;

/**
 * Result of a user operation (edit, cancel, collect, like): status is "success" or "fail", desc
 * the text to show.
 */
public class OperationInfo {

    private String status;
    private String desc;

    /**
     * Returned as received; no comparison with "success" happens in this class.
     */
    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "OperationInfo{" +
                "status='" + status + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
