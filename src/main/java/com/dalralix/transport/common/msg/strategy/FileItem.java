package com.dalralix.transport.common.msg.strategy;

/**
 * A file chosen in a file chooser (locally or in the remote storage): its name and, for remote
 * files, its id.
 */
public class FileItem {

    private String fileName;
    private Long fileId;

    public FileItem(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The id of the file in the remote storage; null for a local file. */
    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }
}
