/*
 * Converts timed data into delimited text: one header line, then one line per item.
 */
package com.dalralix.dds2.greed.gui.component.hdm.converters;

import com.dalralix.api.ITimedData;

public interface IExportDataConverter {
    public abstract String getHeader();
    public abstract String createRow(ITimedData data);
}
