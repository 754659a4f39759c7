/*
 * Writes price-range bars as delimited rows: start and end time with milliseconds, then OHLC and
 * volume. They use the shared bar titles that Renko and tick-bar export also use.
 */
package com.dalralix.dds2.greed.gui.component.hdm.converters;

import com.dalralix.api.ITimedData;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.feed.IRangeBar;

public class PriceRangeConverter extends AbstractExportDataConverter {

    public PriceRangeConverter(String dateFormat, String dateFormatMillisec, String delimiter, JFTimeZone clientTimeZone) {
        super(dateFormat, dateFormatMillisec, delimiter, clientTimeZone);
    }

    @Override
    public String getHeader() {
        StringBuilder sb = new StringBuilder("Time (" + clientTimeZone.name() + ")");
        // COL_TITLES_FOR_BAR_DATA starts with EndTime, so with the Time column the header has
        // seven columns.
        for (String colName : COL_TITLES_FOR_BAR_DATA) {
            sb.append(delimiter).append(colName);
        }

        return sb.toString();
    }

    @Override
    public String createRow(ITimedData data) {
        IRangeBar priceRangeData = (IRangeBar) data;
        // Writes seven values in title order, with both times formatted by dateFormatMillisec in
        // the client time zone.
        return dateFormatMillisec.format(priceRangeData.getTime()) + delimiter + dateFormatMillisec.format(priceRangeData.getEndTime()) + delimiter
                + priceFormat.format(priceRangeData.getOpen()) + delimiter + priceFormat.format(priceRangeData.getHigh()) + delimiter
                + priceFormat.format(priceRangeData.getLow()) + delimiter + priceFormat.format(priceRangeData.getClose()) + delimiter
                + priceFormat.format(priceRangeData.getVolume()) + "\r\n";
    }
}
