package com.dalralix.charts.persistence;

import java.io.File;

/**
 * A custom indicator of the workspace as saved: its tree node id and its source and binary files.
 */
public class CustomIndicatorBean {

    private final int id;
    private final String sourceFullFileName;
    private final String binaryFullFileName;

    public CustomIndicatorBean(int id, File sourceFile, File binaryFile) {
        this(id, sourceFile == null ? null : sourceFile.getAbsolutePath(),
                binaryFile == null ? null : binaryFile.getAbsolutePath());
    }

    public CustomIndicatorBean(int id, String sourceFullFileName, String binaryFullFileName) {
        this.id = id;
        this.sourceFullFileName = sourceFullFileName;
        this.binaryFullFileName = binaryFullFileName;
    }

    public int getId() {
        return id;
    }

    public String getSourceFullFileName() {
        return sourceFullFileName;
    }

    public String getBinaryFullFileName() {
        return binaryFullFileName;
    }

    /** The source file, or null when none was saved. */
    public File getSourceFile() {
        return sourceFullFileName == null ? null : new File(sourceFullFileName);
    }

    /** The compiled file, or null when none was saved. */
    public File getBinaryFile() {
        return binaryFullFileName == null ? null : new File(binaryFullFileName);
    }
}
