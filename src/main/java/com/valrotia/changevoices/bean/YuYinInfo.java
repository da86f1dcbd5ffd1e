/*
 * Immutable pair of display name and asset path, set once in the constructor and read through
 * getters.
 */
package com.valrotia.changevoices.bean;

/**
 * One bundled phrase clip: the name shown in the list and its file under assets.
 */
public class YuYinInfo {

    private String filename;
    private String filepath;

    public YuYinInfo(String filename, String filepath) {
        this.filename = filename;
        this.filepath = filepath;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * filepath is kept as given; nothing here checks that the asset exists.
     */
    public String getFilepath() {
        return filepath;
    }
}
