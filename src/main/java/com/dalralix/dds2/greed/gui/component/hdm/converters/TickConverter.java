/*
 * Writes ticks as delimited rows: time with milliseconds, then ask, bid, ask volume and bid
 * volume.
 */
package com.dalralix.dds2.greed.gui.component.hdm.converters;

import com.dalralix.api.ITick;
import com.dalralix.api.ITimedData;
import com.dalralix.api.JFTimeZone;

public class TickConverter extends AbstractExportDataConverter {

    public TickConverter(String dateFormat, String dateFormatMillisec, String delimiter, JFTimeZone clientTimeZone) {
        super(dateFormat, dateFormatMillisec, delimiter, clientTimeZone);
    }

    @Override
    public String getHeader() {
        StringBuilder sb = new StringBuilder("Time (" + clientTimeZone.name() + ")");
        // Five columns: Time (<zone name>) then the four tick titles, the last of which ends in
        // CRLF.
        for (String colName : COL_TITLES_FOR_TICK_DATA) {
            sb.append(delimiter).append(colName);
        }

        return sb.toString();
    }

    @Override
    public String createRow(ITimedData data) {
        ITick tickData = (ITick) data;
        // Volumes share priceFormat with prices, so a bid volume of 1.250000 prints as 1.25 and
        // anything beyond five decimals is rounded.
        return dateFormatMillisec.format(tickData.getTime()) + delimiter + priceFormat.format(tickData.getAsk()) + delimiter
                + priceFormat.format(tickData.getBid()) + delimiter + priceFormat.format(tickData.getAskVolume()) + delimiter
                + priceFormat.format(tickData.getBidVolume()) + "\r\n";
    }
}
