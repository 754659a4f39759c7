/*
 * Base class shared by every export converter. It holds the column-title sets and the delimiter.
 * It also holds two date formatters, both set to the client time zone, and one price formatter.
 * All of these are fixed at construction and reused by each subclass's getHeader and createRow.
 */
package com.dalralix.dds2.greed.gui.component.hdm.converters;

import com.dalralix.api.JFTimeZone;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public abstract class AbstractExportDataConverter implements IExportDataConverter {
	
	/**
	 * The last title in each set carries the CRLF, so a header built by appending titles ends its
	 * own line. No set includes the leading Time column, which each getHeader writes itself.
	 */
	protected static final String[] COL_TITLES_FOR_TICK_DATA = { "Ask", "Bid", "AskVolume", "BidVolume\r\n" };
	protected static final String[] COL_TITLES_FOR_CANDLE_DATA = { "Open", "High", "Low", "Close", "Volume \r\n" };
	protected static final String[] COL_TITLES_FOR_BAR_DATA = { "EndTime", "Open", "High", "Low", "Close", "Volume \r\n" };
	protected static final String[] COL_TITLES_FOR_POINT_AND_FIGURE_DATA = { "EndTime",
		"Open", "High", "Low", "Close", "Volume", "IsRising \r\n" };
	
	protected static final String[] COL_TITLES_FOR_NLINE_BREAK = {"EndTime", "Open",
		"High", "Low", "Close", "Volume", "IsRising", "TurnaroundPrice", "WickPrice", "FormedElementsCount \r\n" };
	
	protected static final String[] COL_TITLES_FOR_KAGI = { "EndTime", "YinSpan", "YangSpan", "IsRising",
		"TurnaroundPrice", "Open", "High", "Low", "Close", "Volume", "FormedElementsCount \r\n" };

    protected SimpleDateFormat dateFormat;
    protected SimpleDateFormat dateFormatMillisec;
    protected DecimalFormat priceFormat;
    protected final String delimiter;
    protected JFTimeZone clientTimeZone;

    public AbstractExportDataConverter(String dateFormat, String dateFormatMillisec, String delimiter, JFTimeZone clientTimeZone) {
        this.dateFormat = new SimpleDateFormat(dateFormat);
        this.dateFormatMillisec = new SimpleDateFormat(dateFormatMillisec);
        this.dateFormat.setTimeZone(clientTimeZone.getTimeZone());
        this.dateFormatMillisec.setTimeZone(clientTimeZone.getTimeZone());
        // Prints at least one integer digit and up to five decimals, dropping trailing zeros:
        // 1.234567 gives 1.23457 and 100.0 gives 100.
        this.priceFormat = new DecimalFormat("0.#####");
        this.delimiter = delimiter;
        this.clientTimeZone = clientTimeZone;
    }
}
