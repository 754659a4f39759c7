/*
 * Lists the three supported compression formats, each paired with the lowercase token returned by
 * getCompressionName().
 */
package com.dalralix.dmanager.downloader;

public enum CompressionFormatName {
    IDENTITY("identity"),
    PACK200_GZIP("pack200-gzip"),
    GZIP("gzip");

    private String compressionFormatName;

    CompressionFormatName(String compressionFormatName) {
        this.compressionFormatName = compressionFormatName;
    }

    public String getCompressionName() {
        return compressionFormatName;
    }

}
