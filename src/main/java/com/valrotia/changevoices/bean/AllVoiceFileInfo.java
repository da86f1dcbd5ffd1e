/*
 * A plain mutable holder with no checks on its values. A size or time that was never set reads as
 * 0, and an unset path or name reads as null.
 */
package com.valrotia.changevoices.bean;

/**
 * One audio file found on the device: its absolute path, name, size in bytes and last-modified
 * time in milliseconds.
 */
public class AllVoiceFileInfo {

    /**
     * The path and the name are stored separately, and neither is derived from the other here.
     */
    private String filePath;
    private String fileName;
    private long fileSize;
    private long fileTime;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }
}
