/*
 * Mutable holder for one file's MD5 comparison: the local file name, local and remote hash
 * strings, a URL string and two flags, all filled through setters. Nothing is compared here;
 * md5HashDifferent is whatever the caller sets, and unset fields stay null or false.
 */
package com.dalralix.dmanager.util;

public class MD5ValidationResultBean {

    private String localFileName;
    /**
     * Stays false until set, so a result whose flags were never set reads as not different.
     */
    private boolean md5HashDifferent;
    private boolean md5PreparingFailed;
    private String md5LocalHash;
    private String md5RemoteHash;
    private String md5Url;

    public String getLocalFileName() {
	return localFileName;
    }

    public void setLocalFileName(String localFileName) {
	this.localFileName = localFileName;
    }

    public boolean isMd5HashDifferent() {
	return md5HashDifferent;
    }

    public void setMd5HashDifferent(boolean md5HashDifferent) {
	this.md5HashDifferent = md5HashDifferent;
    }

    public boolean isMd5PreparingFailed() {
	return md5PreparingFailed;
    }

    public void setMd5PreparingFailed(boolean md5PreparingFailed) {
	this.md5PreparingFailed = md5PreparingFailed;
    }

    public String getMd5LocalHash() {
	return md5LocalHash;
    }

    public void setMd5LocalHash(String md5LocalHash) {
	this.md5LocalHash = md5LocalHash;
    }

    public String getMd5RemoteHash() {
	return md5RemoteHash;
    }

    public void setMd5RemoteHash(String md5RemoteHash) {
	this.md5RemoteHash = md5RemoteHash;
    }

    public String getMd5Url() {
	return md5Url;
    }

    public void setMd5Url(String md5Url) {
	this.md5Url = md5Url;
    }
}
