package com.valrotia.changevoices.model;

public class FileModel {

    public String folderName;
    /**
     * Stays -1 when only the folder name is given, so -1 means the size was never set.
     */
    public int fileSize = -1;

    public FileModel(String folderName) {
        this.folderName = folderName;
    }

    public FileModel(String folderName, int fileSize) {
        this.folderName = folderName;
        this.fileSize = fileSize;
    }



    @Override
    public String toString() {
        return "FileModel{" +
                "folderName='" + folderName + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }
}
