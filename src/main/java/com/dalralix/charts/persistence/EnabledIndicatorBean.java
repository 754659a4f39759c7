package com.dalralix.charts.persistence;

/**
 * A custom indicator the user enabled, as saved: its source and binary files.
 */
public class EnabledIndicatorBean {

    private final String sourceFullFileName;
    private final String binaryFullFileName;

    public EnabledIndicatorBean(String sourceFullFileName, String binaryFullFileName) {
        this.sourceFullFileName = sourceFullFileName;
        this.binaryFullFileName = binaryFullFileName;
    }

    public String getSourceFullFileName() {
        return sourceFullFileName;
    }

    public String getBinaryFullFileName() {
        return binaryFullFileName;
    }
}
