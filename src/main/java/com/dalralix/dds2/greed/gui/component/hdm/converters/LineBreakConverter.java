/*
 * Writes line-break elements as delimited rows. Each row holds start and end time with
 * milliseconds, OHLC and volume, the rising flag, the turnaround and wick prices, and the
 * formed-elements count.
 */
package com.dalralix.dds2.greed.gui.component.hdm.converters;

import com.dalralix.api.ITimedData;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.feed.ILineBreak;

public class LineBreakConverter extends AbstractExportDataConverter {

	public LineBreakConverter(final String dateFormat, final String dateFormatMillisec, final String delimiter,
			final JFTimeZone clientTimeZone) {
		super(dateFormat, dateFormatMillisec, delimiter, clientTimeZone);
	}

	@Override
	public String getHeader() {
		// Time (<zone name>) then ten titles, giving eleven columns to match the eleven values
		// createRow writes.
		final StringBuilder sb = new StringBuilder("Time (" + clientTimeZone.name() + ")");
		for (final String colName : COL_TITLES_FOR_NLINE_BREAK) {
			sb.append(delimiter).append(colName);
		}
		return sb.toString();
	}

	@Override
	public String createRow(final ITimedData data) {
		final ILineBreak lineBreakData = (ILineBreak) data;
		final StringBuilder b = new StringBuilder();
		// Order must follow COL_TITLES_FOR_NLINE_BREAK. The count is appended as-is without
		// priceFormat, and the rising flag is written as its String.valueOf text.
		b.append(dateFormatMillisec.format(lineBreakData.getTime())).append(delimiter)
				.append(dateFormatMillisec.format(lineBreakData.getEndTime())).append(delimiter)
				.append(priceFormat.format(lineBreakData.getOpen())).append(delimiter)
				.append(priceFormat.format(lineBreakData.getHigh())).append(delimiter)
				.append(priceFormat.format(lineBreakData.getLow())).append(delimiter)
				.append(priceFormat.format(lineBreakData.getClose())).append(delimiter)
				.append(priceFormat.format(lineBreakData.getVolume())).append(delimiter).append(String.valueOf(lineBreakData.isRising()))
				.append(delimiter).append(priceFormat.format(lineBreakData.getTurnaroundPrice())).append(delimiter)
				.append(priceFormat.format(lineBreakData.getWickPrice())).append(delimiter).append(lineBreakData.getFormedElementsCount());
		// CRLF ends each row, just as the last header title ends the header.
		b.append("\r\n");
		return b.toString();
	}
}
