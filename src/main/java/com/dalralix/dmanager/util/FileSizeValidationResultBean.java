/*
 * Mutable holder for one file's size comparison: local name and size, remote URL and size, and
 * three flags, all set by the caller through plain setters. Nothing is computed here, so
 * fileSizeDifferent is not kept in step with the two sizes. Until they are set, sizes are 0, flags
 * are false and strings are null.
 */
package com.dalralix.dmanager.util;

public class FileSizeValidationResultBean {
    
    private String localFileName;
    private String remoteFileUrl;
    /**
     * A size left unset reads as 0, which cannot be told apart from a real empty file.
     */
    private long localFileSize;
    private long remoteFileSize;
    private boolean fileSizePreparingFailed;
    private boolean fileSizeDifferent;
    private boolean jarFileType;

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public String getRemoteFileUrl() {
        return remoteFileUrl;
    }

    public void setRemoteFileUrl(String remoteFileUrl) {
        this.remoteFileUrl = remoteFileUrl;
    }

    public long getLocalFileSize() {
        return localFileSize;
    }

    public void setLocalFileSize(long localFileSize) {
        this.localFileSize = localFileSize;
    }

    public long getRemoteFileSize() {
        return remoteFileSize;
    }

    public void setRemoteFileSize(long remoteFileSize) {
        this.remoteFileSize = remoteFileSize;
    }

    public boolean isFileSizePreparingFailed() {
        return fileSizePreparingFailed;
    }

    public void setFileSizePreparingFailed(boolean fileSizePreparingFailed) {
        this.fileSizePreparingFailed = fileSizePreparingFailed;
    }

    public boolean isFileSizeDifferent() {
        return fileSizeDifferent;
    }

    public void setFileSizeDifferent(boolean fileSizeDifferent) {
        this.fileSizeDifferent = fileSizeDifferent;
    }

    public boolean isJarFileType() {
        return jarFileType;
    }

    public void setJarFileType(boolean jarFileType) {
        this.jarFileType = jarFileType;
    }

}
