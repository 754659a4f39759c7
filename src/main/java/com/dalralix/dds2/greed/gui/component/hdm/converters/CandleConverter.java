/*
 * Writes candles as delimited rows: a time column, then open, high, low, close and volume.
 */
package com.dalralix.dds2.greed.gui.component.hdm.converters;

import com.dalralix.api.IBar;
import com.dalralix.api.ITimedData;
import com.dalralix.api.JFTimeZone;

public class CandleConverter extends AbstractExportDataConverter {

    public CandleConverter(String dateFormat, String dateFormatMillisec, String delimiter, JFTimeZone clientTimeZone) {
        super(dateFormat, dateFormatMillisec, delimiter, clientTimeZone);
    }

    @Override
    public String getHeader() {
        // Time (<zone name>) then the five candle titles, matching the six values createRow
        // writes.
        StringBuilder sb = new StringBuilder("Time (" + clientTimeZone.name() + ")");
        for (String colName : COL_TITLES_FOR_CANDLE_DATA) {
            sb.append(delimiter).append(colName);
        }

        return sb.toString();
    }

    @Override
    public String createRow(ITimedData data) {
        IBar candleData = (IBar) data;
        // Only this converter formats time with dateFormat rather than dateFormatMillisec. Prices
        // and volume all go through priceFormat, and the row ends with CRLF like the header.
        return dateFormat.format(candleData.getTime()) + delimiter + priceFormat.format(candleData.getOpen()) + delimiter
                + priceFormat.format(candleData.getHigh()) + delimiter + priceFormat.format(candleData.getLow()) + delimiter
                + priceFormat.format(candleData.getClose()) + delimiter + priceFormat.format(candleData.getVolume()) + "\r\n";
    }
}
