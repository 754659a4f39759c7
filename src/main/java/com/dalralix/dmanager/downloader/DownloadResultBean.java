/*
 * Immutable record of one download: its time, the name of the compression format used, and the
 * file size; this class fixes no units.
 */
package com.dalralix.dmanager.downloader;

public class DownloadResultBean {

    private long downloadTime;
    private String compressionFormatName;
    private long fileSize;

    public DownloadResultBean(long downloadTime, String compressionFormatName, long fileSize) {
        this.downloadTime = downloadTime;
        this.compressionFormatName = compressionFormatName;
        this.fileSize = fileSize;
    }

    public long getDownloadTime() {
        return downloadTime;
    }
    
    /**
     * Plain decimal text, e.g. 250 becomes "250".
     */
    public String getDownloadTimeAsString() {
        return String.valueOf(downloadTime);
    }

    public String getCompressionFormatName() {
        return compressionFormatName;
    }

    public long getFileSize() {
        return fileSize;
    }

}
