/*
 * Writes point-and-figure columns as delimited rows: start and end time with milliseconds, OHLC,
 * volume and the rising flag.
 */
package com.dalralix.dds2.greed.gui.component.hdm.converters;

import com.dalralix.api.ITimedData;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.feed.IPointAndFigure;

public class PointAndFigureConverter extends AbstractExportDataConverter {

    public PointAndFigureConverter(String dateFormat, String dateFormatMillisec, String delimiter, JFTimeZone clientTimeZone) {
        super(dateFormat, dateFormatMillisec, delimiter, clientTimeZone);
    }

    @Override
    public String getHeader() {
        // Eight columns: Time (<zone name>) plus the seven point-and-figure titles, EndTime
        // through IsRising.
        StringBuilder sb = new StringBuilder("Time (" + clientTimeZone.name() + ")");
        for (String colName : COL_TITLES_FOR_POINT_AND_FIGURE_DATA) {
            sb.append(delimiter).append(colName);
        }

        return sb.toString();
    }

    @Override
    public String createRow(ITimedData data) {
        // Input of any other ITimedData type fails this cast with ClassCastException.
        IPointAndFigure pnfData = (IPointAndFigure) data;
        // Values follow the title order. Prices and volume round to at most five decimals, so a
        // volume of 2.5 prints as 2.5 and 3.0 as 3.
        return dateFormatMillisec.format(pnfData.getTime()) + delimiter + dateFormatMillisec.format(pnfData.getEndTime()) + delimiter
                + priceFormat.format(pnfData.getOpen()) + delimiter + priceFormat.format(pnfData.getHigh()) + delimiter
                + priceFormat.format(pnfData.getLow()) + delimiter + priceFormat.format(pnfData.getClose()) + delimiter
                + priceFormat.format(pnfData.getVolume()) + delimiter + String.valueOf(pnfData.isRising()) + "\r\n";
    }
}
