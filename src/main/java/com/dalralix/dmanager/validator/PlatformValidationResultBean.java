/*
 * Holds the outcome of a platform validation: whether it passed, an optional message with a flag
 * marking it as an error, and the JNLP document it was checked against. It also keeps flags and
 * per-file result lists for the MD5 and file-size checks. The constructors set the core fields;
 * the MD5 and size details are filled in later through setters.
 */
package com.dalralix.dmanager.validator;

import com.dalralix.dmanager.jnlp.IJNLPDocument;
import com.dalralix.dmanager.util.FileSizeValidationResultBean;
import com.dalralix.dmanager.util.MD5ValidationResultBean;

import java.util.List;

public class PlatformValidationResultBean {

    private boolean valid;

    private String message;

    private boolean errorMessage;
    
    private IJNLPDocument jnlpDocument;
    
    private boolean md5Failed;
    private boolean md5PreparingFailed;
    private List<MD5ValidationResultBean> md5ValidationResultBeans;
    
    private boolean fileSizeDifferent;
    private boolean fileSizePreparingFailed;
    private List<FileSizeValidationResultBean> fileSizeValidationResultBeans;
    
    
    /**
     * Leaves the message null and errorMessage false. The result lists stay null until their
     * setters are called, even for a valid result.
     */
    public PlatformValidationResultBean(IJNLPDocument jnlpDocument, boolean valid) {
        this.jnlpDocument = jnlpDocument;
        this.valid = valid;
        if (this.valid) {
            this.fileSizeDifferent   = false;
            this.fileSizePreparingFailed = false;
            this.md5Failed = false;
            this.md5PreparingFailed = false;
        }
    }
    
    /**
     * The MD5 and file-size flags keep their default false values here, so a caller reporting
     * those failures must set them through the setters.
     */
    public PlatformValidationResultBean(IJNLPDocument jnlpDocument, boolean valid, String message, boolean errorMessage) {
        this.jnlpDocument = jnlpDocument;
        this.valid = valid;
        this.message = message;
        this.errorMessage = errorMessage;
    }
    
    public boolean isValid() {
        return valid;
    }
    
    public String getMessage() {
        return message;
    }
    
    public boolean isErrorMessage() {
        return errorMessage;
    }

    public List<MD5ValidationResultBean> getMd5ValidationResultBeans() {
        return md5ValidationResultBeans;
    }

    public void setMd5ValidationResultBeans(List<MD5ValidationResultBean> md5ValidationResultBeans) {
        this.md5ValidationResultBeans = md5ValidationResultBeans;
    }

    public boolean isMd5Failed() {
        return md5Failed;
    }

    public void setMd5Failed(boolean md5Failed) {
        this.md5Failed = md5Failed;
    }

    public boolean isMd5PreparingFailed() {
        return md5PreparingFailed;
    }

    public void setMd5PreparingFailed(boolean md5PreparingFailed) {
        this.md5PreparingFailed = md5PreparingFailed;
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

    public List<FileSizeValidationResultBean> getFileSizeValidationResultBeans() {
        return fileSizeValidationResultBeans;
    }

    public void setFileSizeValidationResultBeans(List<FileSizeValidationResultBean> fileSizeValidationResultBeans) {
        this.fileSizeValidationResultBeans = fileSizeValidationResultBeans;
    }

    /**
     * The version comes from the JNLP document, so a result built without a document reports null.
     */
    public String getPlatformVersion() {
        String platformVersion = null;
        if (jnlpDocument != null) {
            platformVersion = jnlpDocument.getPlatformVersion();
        }
        return platformVersion;
    }
}
