/*
 * Writes tick bars as delimited rows: start and end time with milliseconds, then OHLC and volume,
 * under the shared seven-column bar header.
 */
package com.dalralix.dds2.greed.gui.component.hdm.converters;

import com.dalralix.api.ITimedData;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.feed.ITickBar;

public class TickBarConverter extends AbstractExportDataConverter {

    public TickBarConverter(String dateFormat, String dateFormatMillisec, String delimiter, JFTimeZone clientTimeZone) {
        super(dateFormat, dateFormatMillisec, delimiter, clientTimeZone);
    }

    @Override
    public String getHeader() {
        StringBuilder sb = new StringBuilder("Time (" + clientTimeZone.name() + ")");
        for (String colName : COL_TITLES_FOR_BAR_DATA) {
            sb.append(delimiter).append(colName);
        }

        return sb.toString();
    }

    @Override
    public String createRow(ITimedData data) {
        // Anything other than an ITickBar fails this cast with ClassCastException.
        ITickBar tickBarData = (ITickBar) data;
        // getEndTime feeds the EndTime column. The inherited SimpleDateFormat fields hold mutable
        // state, so one converter instance should format rows on only one thread at a time.
        return dateFormatMillisec.format(tickBarData.getTime()) + delimiter + dateFormatMillisec.format(tickBarData.getEndTime()) + delimiter
                + priceFormat.format(tickBarData.getOpen()) + delimiter + priceFormat.format(tickBarData.getHigh()) + delimiter
                + priceFormat.format(tickBarData.getLow()) + delimiter + priceFormat.format(tickBarData.getClose()) + delimiter
                + priceFormat.format(tickBarData.getVolume()) + "\r\n";
    }
}
