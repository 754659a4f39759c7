/*
 * Describes a Kagi table as enum columns, each with a ColumnDescriptor; none is editable and no
 * setter exists. getValue maps a column to a KagiData field and turns both times into Date. It
 * renders the yin and yang spans as text through the private span helpers, which share one
 * formatter, so those two columns are String-typed and not sortable.
 */
package com.dalralix.charts.tablebuilder.component.column;

import com.dalralix.charts.data.datacache.kagi.KagiData;
import com.dalralix.ui.components.table.ColumnDescriptor;

import java.text.DecimalFormat;
import java.util.Date;

public enum KagiColumnBean {

    @ColumnDescriptor(title = "column.open.time", contentClass = Date.class, sortable = true, resizable = true)
    START_TIME,

    @ColumnDescriptor(title = "column.close.time", contentClass = Date.class, sortable = true, resizable = true)
    END_TIME,

    @ColumnDescriptor(title = "column.yinspan", contentClass = String.class, sortable = false, resizable = true)
    YIN_SPAN,

    @ColumnDescriptor(title = "column.yangspan", contentClass = String.class, sortable = false, resizable = true)
    YANG_SPAN,

    @ColumnDescriptor(title = "column.turnaroundprice", contentClass = Double.class, sortable = true, resizable = true)
    TURNAROUND_PRICE,

    @ColumnDescriptor(title = "column.volume", contentClass = Double.class, sortable = true, resizable = true)
    VOLUME,

    @ColumnDescriptor(title = "column.aggregated.ticks.count", contentClass = Long.class, sortable = true, resizable = true)
    TICK_COUNT;

    /**
     * Prints up to six fraction digits and drops trailing zeros, so 2.0 becomes "2" and 1.23456789
     * becomes "1.234568".
     */
    protected static final DecimalFormat formatter;

    static {

        formatter = new DecimalFormat("0.######");
    }

    @ColumnDescriptor.ValueGetter
    public static Object getValue(KagiColumnBean column, KagiData kagiData) {
        switch (column) {
            case YIN_SPAN:
                return getYinSpanString(kagiData.getYinSpan(), kagiData.getYangSpan(), kagiData.isRising());
            case YANG_SPAN:
                return getYangSpanString(kagiData.getYinSpan(), kagiData.getYangSpan(), kagiData.isRising());
            case VOLUME:
                return kagiData.getVolume();
            case TICK_COUNT:
                return kagiData.getFormedElementsCount();
            case START_TIME:
                return new Date(kagiData.getTime());
            case END_TIME:
                return new Date(kagiData.getEndTime());

            case TURNAROUND_PRICE:
                return kagiData.getTurnaroundPrice();
        }
        return null;
    }

    /**
     * Writes elements 0 and 1 of the yin span as "[a;b" plus a closing mark, or "NA" when the span
     * is absent. The closing mark is ")" only when rising is false and a yang span also exists;
     * for example, yin {1.5, 2.0}, falling, with a yang span gives "[1.5;2)". A null rising is
     * treated as rising.
     */
    private static String getYinSpanString(double[] yinSpan, double[] yangSpan, Boolean rising) {

        StringBuilder sb = new StringBuilder();

        if (yinSpan != null) {
            sb.append("[").append(formatter.format(yinSpan[0])).append(";").append(formatter.format(yinSpan[1]));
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
     * Mirrors getYinSpanString: the yang span always ends with "]" and opens with "(" only when
     * rising is true and a yin span exists; for example, yang {2, 3}, rising, with a yin span
     * gives "(2;3]". So when both spans exist and rising is non-null, exactly one of the two
     * strings carries the open mark.
     */
    private static String getYangSpanString(double[] yinSpan, double[] yangSpan, Boolean rising) {

        StringBuilder sb = new StringBuilder();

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
            sb.append(formatter.format(yangSpan[0])).append(";").append(formatter.format(yangSpan[1])).append("]");
        } else {
            sb.append("NA");
        }

        return sb.toString();
    }

}
