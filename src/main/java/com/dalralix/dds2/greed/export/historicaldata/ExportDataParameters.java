/*
 * Mutable holder for the settings of a historical data export: instruments and feeds, interval,
 * time range, output folder, date patterns, delimiter, export format and client time zone. Setters
 * store values as given, and getters return the same references, so a caller that changes a
 * collection after passing it in affects what later readers see. The delimiter setter is the only
 * one that alters its input.
 */
package com.dalralix.dds2.greed.export.historicaldata;

import com.dalralix.api.Instrument;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.dds2.greed.gui.component.hdm.IntervalDescriptorEnum;

import java.util.List;
import java.util.Set;

public class ExportDataParameters {

    private Set<Instrument> instrumentsToSubscribe;
    private List<IFeedDescriptor> feedDescriptors;
    private IntervalDescriptorEnum intervalDescriptor;
    /**
     * Both bounds start at Long.MIN_VALUE instead of null, so getDateFrom and getDateTo return a
     * non-null Long until a setter passes null.
     */
    private Long dateFrom = Long.MIN_VALUE;
    private Long dateTo = Long.MIN_VALUE ;
    private String outputDirectory;
    private String dateFormatMillisec;
    private String dateFormat;
    private String delimiter;
    private ExportFormat exportFormat;
    private JFTimeZone clientZone;

    public Set<Instrument> getInstrumentsToSubscribe() {
        return instrumentsToSubscribe;
    }

    public void setInstrumentsToSubscribe(Set<Instrument> instrumentsToSubscribe) {
        this.instrumentsToSubscribe = instrumentsToSubscribe;
    }

    public List<IFeedDescriptor> getFeedDescriptors() {
        return feedDescriptors;
    }

    public void setFeedDescriptors(List<IFeedDescriptor> feedDescriptors) {
        this.feedDescriptors = feedDescriptors;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    public void setOutputDirectory(String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    public String getDateFormatMillisec() {
        return dateFormatMillisec;
    }

    public void setDateFormatMillisec(String dateFormatMillisec) {
        this.dateFormatMillisec = dateFormatMillisec;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        // A null or empty delimiter is stored as a single space, so setDelimiter("") and
        // setDelimiter(null) both leave " ". Until this setter is called, the field itself stays
        // null.
        if (delimiter == null || delimiter.length() == 0) {
            this.delimiter = " ";
        } else {
            this.delimiter = delimiter;
        }
    }

    public Long getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Long getDateTo() {
        return dateTo;
    }

    public void setDateTo(Long dateTo) {
        this.dateTo = dateTo;
    }

    public ExportFormat getExportFormat() {
        return exportFormat;
    }

    public void setExportFormat(ExportFormat exportFormat) {
        this.exportFormat = exportFormat;
    }

    public IntervalDescriptorEnum getIntervalDescriptor() {
        return intervalDescriptor;
    }

    public void setIntervalDescriptor(IntervalDescriptorEnum intervalDescriptor) {
        this.intervalDescriptor = intervalDescriptor;
    }

    public JFTimeZone getClientZone() {
        return clientZone;
    }

    public void setClientZone(JFTimeZone clientZone) {
        this.clientZone = clientZone;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
}
