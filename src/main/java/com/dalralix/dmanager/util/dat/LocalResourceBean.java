package com.dalralix.dmanager.util.dat;

/**
 * One file of a downloaded platform as recorded in download.dat: its name in the platform
 * directory, its size in bytes and its MD5 hash (lower-case hex, null when not recorded).
 */
public class LocalResourceBean {

    private static final String FILE_ENTRY_FORMAT = "file=%s size=%s md5=%s";

    private final String fileName;
    private String md5Hash;
    private final long size;

    public LocalResourceBean(String fileName, String md5Hash, long size) {
        this.fileName = fileName;
        this.md5Hash = md5Hash;
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    public void setMd5Hash(String md5Hash) {
        this.md5Hash = md5Hash;
    }

    public long getSize() {
        return size;
    }

    /**
     * The download.dat line of this file, e.g. "file=a.jar size=69586 md5=ba99...fa", the form
     * LocalResourcesPersistenceUtil reads back.
     */
    @Override
    public String toString() {
        return String.format(FILE_ENTRY_FORMAT, fileName, size, md5Hash);
    }
}
