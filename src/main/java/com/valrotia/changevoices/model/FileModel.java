package com.valrotia.changevoices.model;

public class FileModel {

    public String folderName;
    /**
     * Stays -1 when only the folder name is given, so -1 means the count was never set.
     */
    public int fileCount = -1;

    public FileModel(String folderName) {
        this.folderName = folderName;
    }

    public FileModel(String folderName, int fileCount) {
        this.folderName = folderName;
        this.fileCount = fileCount;
    }



    @Override
    public String toString() {
        return "FileModel{" +
                "folderName='" + folderName + '\'' +
                ", fileCount=" + fileCount +
                '}';
    }
}
