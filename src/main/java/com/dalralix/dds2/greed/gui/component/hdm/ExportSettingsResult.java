package com.dalralix.dds2.greed.gui.component.hdm;

import com.dalralix.dds2.greed.export.historicaldata.ExportFormat;

/**
 * The export choices of the historical data manager (folder, date format, delimiter, file
 * format), filled from storage and by the export settings dialog; null means "use the default".
 */
public class ExportSettingsResult {

    private String exportDirectory;
    private String dateFormat;
    private String delimiter;
    private ExportFormat exportFormat;

    public String getExportDirectory() {
        return exportDirectory;
    }

    public void setExportDirectory(String exportDirectory) {
        this.exportDirectory = exportDirectory;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public ExportFormat getExportFormat() {
        return exportFormat;
    }

    public void setExportFormat(ExportFormat exportFormat) {
        this.exportFormat = exportFormat;
    }
}
