/*
 * Read-only holder of the update answer; only is_update, version_name and url have getters.
 */
package com.valrotia.changevoices.bean;

/**
 * Response body of the update check: is_update is "1" when the server has a newer version than
 * the versioncode sent.
 */
public class UpAppBean {

    private String is_update;
    /**
     * version_code has no getter and is read only by toString.
     */
    private int version_code;
    private String version_name;
    private String url;

    public String getIs_update() {
        return is_update;
    }

    public String getVersion_name() {
        return version_name;
    }

    /**
     * The address that showUpAppDialog opens with an ACTION_VIEW intent.
     */
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "UpAppBean{" +
                "is_update='" + is_update + '\'' +
                ", version_code=" + version_code +
                ", version_name='" + version_name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
