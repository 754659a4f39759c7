package com.dalralix.api.impl;

import java.io.File;

/**
 * A strategy, plugin or indicator of the workspace: its source file, its compiled (binary) file
 * and its editing state. Unsaved or modified services show their name with a leading "*".
 */
public abstract class ServiceWrapper {

    private File sourceFile;
    private File binaryFile;
    private String templateName;
    private boolean modified;
    private boolean newUnsaved;

    protected ServiceWrapper() {
    }

    protected ServiceWrapper(ServiceWrapper other) {
        this.sourceFile = other.sourceFile;
        this.binaryFile = other.binaryFile;
        this.templateName = other.templateName;
        this.modified = other.modified;
        this.newUnsaved = other.newUnsaved;
    }

    /**
     * The source file's name without extension; the template name for a new service; else the
     * binary file's name. Prefixed with "*" while unsaved or modified; null when nothing is known.
     */
    public String getName() {
        String name;
        if (sourceFile != null) {
            name = baseName(sourceFile);
        } else if (templateName != null) {
            name = templateName;
        } else if (binaryFile != null) {
            name = baseName(binaryFile);
        } else {
            return null;
        }
        return newUnsaved || modified ? "*" + name : name;
    }

    private static String baseName(File file) {
        String n = file.getName();
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(0, dot) : n;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public File getBinaryFile() {
        return binaryFile;
    }

    public void setBinaryFile(File binaryFile) {
        this.binaryFile = binaryFile;
    }

    /** Name of the template a new service's source is made from. */
    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** Whether the service was created in the editor and never saved. */
    public boolean isNewUnsaved() {
        return newUnsaved;
    }

    public void setNewUnsaved(boolean newUnsaved) {
        this.newUnsaved = newUnsaved;
    }

    /** Whether its source can be opened in the editor. */
    public boolean isEditable() {
        return sourceFile != null && sourceFile.isFile();
    }
}
