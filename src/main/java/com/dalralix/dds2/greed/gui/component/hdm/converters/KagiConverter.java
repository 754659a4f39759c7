/*
 * Writes Kagi elements as delimited rows. Each row holds start and end time with milliseconds, the
 * yin and yang spans as bracketed ranges, the rising flag, the turnaround price, OHLC, volume and
 * the formed-elements count. Both span helpers read the yin span, the yang span and rising, so the
 * brackets they choose agree with each other.
 */
package com.dalralix.dds2.greed.gui.component.hdm.converters;

import com.dalralix.api.ITimedData;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.feed.IKagi;

public class KagiConverter extends AbstractExportDataConverter {

	public KagiConverter(final String dateFormat, final String dateFormatMillisec, final String delimiter,
			final JFTimeZone clientTimeZone) {
		super(dateFormat, dateFormatMillisec, delimiter, clientTimeZone);
	}

	@Override
	public String getHeader() {
		final StringBuilder sb = new StringBuilder("Time (" + clientTimeZone.name() + ")");
		for (final String colName : COL_TITLES_FOR_KAGI) {
			sb.append(delimiter).append(colName);
		}
		return sb.toString();
	}

	@Override
	public String createRow(final ITimedData data) {
		final IKagi kagiData = (IKagi) data;
		final StringBuilder b = new StringBuilder();
		// Field order must follow COL_TITLES_FOR_KAGI, which gives twelve values counting the
		// leading time.
		b.append(dateFormatMillisec.format(kagiData.getTime())).append(delimiter)
				.append(dateFormatMillisec.format(kagiData.getEndTime())).append(delimiter)
				.append(getYinSpanString(kagiData.getYinSpan(), kagiData.getYangSpan(), kagiData.isRising()))
				.append(delimiter)
				.append(getYangSpanString(kagiData.getYinSpan(), kagiData.getYangSpan(), kagiData.isRising()))
				.append(delimiter).append(String.valueOf(kagiData.isRising())).append(delimiter)
				.append(priceFormat.format(kagiData.getTurnaroundPrice())).append(delimiter)
				.append(priceFormat.format(kagiData.getOpen())).append(delimiter)
				.append(priceFormat.format(kagiData.getHigh())).append(delimiter)
				.append(priceFormat.format(kagiData.getLow())).append(delimiter)
				.append(priceFormat.format(kagiData.getClose())).append(delimiter)
				.append(priceFormat.format(kagiData.getVolume())).append(delimiter).append(kagiData.getFormedElementsCount());
		b.append("\r\n");
		return b.toString();
	}
	
	/**
	 * Writes "[a|b]" from the first two elements with StringBuilder.append(double), not
	 * priceFormat, or "NA" when the span is null. The closing bracket becomes ")" only when rising
	 * is false and a yang span exists. For example, yin {1.1, 1.2} and yang {1.2, 1.3} while
	 * falling gives "[1.1|1.2)".
	 */
	private String getYinSpanString(final double[] yinSpan, final double[] yangSpan, final Boolean rising){
		final StringBuilder sb = new StringBuilder();
		if (yinSpan != null) {
			sb.append("[").append(yinSpan[0]).append("|").append(yinSpan[1]);
			if (rising == null || rising) {
				sb.append("]");
			} else {
				if (yangSpan == null) {
					sb.append("]");
				} else {
					sb.append(")");
				}
			}
		} else {
			sb.append("NA");
		}
		return sb.toString();
	}
	
	/**
	 * Mirrors the yin case: the opening bracket is "(" only when rising is true and a yin span
	 * exists, so the rising example gives "(1.2|1.3]". A null rising counts as not rising here but
	 * as rising in getYinSpanString.
	 */
	private String getYangSpanString(final double[] yinSpan, final double[] yangSpan, final Boolean rising){
		final StringBuilder sb = new StringBuilder();
		if (yangSpan != null) {
			if (rising != null && rising) {
				if (yinSpan == null) {
					sb.append("[");
				} else {
					sb.append("(");
				}
			} else {
				sb.append("[");
			}
			sb.append(yangSpan[0]).append("|").append(yangSpan[1]).append("]");
		} else {
			sb.append("NA");
		}
		return sb.toString();
	}
}
