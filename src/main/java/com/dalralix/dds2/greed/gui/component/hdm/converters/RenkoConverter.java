/*
 * Writes Renko bricks as delimited rows: start and end time with milliseconds, then OHLC and
 * volume. They sit under the same seven-column bar header as price-range and tick-bar export.
 */
package com.dalralix.dds2.greed.gui.component.hdm.converters;

import com.dalralix.api.ITimedData;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.feed.IRenkoBar;

public class RenkoConverter extends AbstractExportDataConverter {

    public RenkoConverter(String dateFormat, String dateFormatMillisec, String delimiter, JFTimeZone clientTimeZone) {
        super(dateFormat, dateFormatMillisec, delimiter, clientTimeZone);
    }

    @Override
    public String getHeader() {
        StringBuilder sb = new StringBuilder("Time (" + clientTimeZone.name() + ")");
        // This class shares COL_TITLES_FOR_BAR_DATA, so any change there also alters the headers
        // of the other bar converters.
        for (String colName : COL_TITLES_FOR_BAR_DATA) {
            sb.append(delimiter).append(colName);
        }

        return sb.toString();
    }

    @Override
    public String createRow(ITimedData data) {
        IRenkoBar renkoData = (IRenkoBar) data;
        StringBuilder b = new StringBuilder();
        // Uses a StringBuilder rather than concatenation but gives the same seven-value layout as
        // the other bar converters.
        b.append(dateFormatMillisec.format(renkoData.getTime())).append(delimiter).append(dateFormatMillisec.format(renkoData.getEndTime()))
                .append(delimiter).append(priceFormat.format(renkoData.getOpen())).append(delimiter)
                .append(priceFormat.format(renkoData.getHigh())).append(delimiter).append(priceFormat.format(renkoData.getLow()))
                .append(delimiter).append(priceFormat.format(renkoData.getClose())).append(delimiter)
                .append(priceFormat.format(renkoData.getVolume()));
        // CRLF is appended separately and matches the line ending carried in the header's last
        // title.
        b.append("\r\n");
        return b.toString();
    }
}
