/*
 * Describes a line-break table as enum columns, each with a ColumnDescriptor giving a title
 * string, a cell class and sortable and resizable flags. None is marked editable and no setter is
 * defined. getValue maps each column to a LineBreakData field, with WICK reading the wick price
 * and TURNAROUND_PRICE the turnaround price.
 */
package com.dalralix.charts.tablebuilder.component.column;

import com.dalralix.charts.data.datacache.nlinebreak.LineBreakData;
import com.dalralix.ui.components.table.ColumnDescriptor;

import java.util.Date;

public enum LineBreakColumnBean {

    @ColumnDescriptor(title = "column.open.time", contentClass = Date.class, sortable = true, resizable = true)
    START_TIME,

    @ColumnDescriptor(title = "column.close.time", contentClass = Date.class, sortable = true, resizable = true)
    END_TIME,

    @ColumnDescriptor(title = "column.high", contentClass = Double.class, sortable = true, resizable = true)
    HIGH,

    @ColumnDescriptor(title = "column.low", contentClass = Double.class, sortable = true, resizable = true)
    LOW,

    @ColumnDescriptor(title = "column.open", contentClass = Double.class, sortable = true, resizable = true)
    OPEN,

    @ColumnDescriptor(title = "column.close", contentClass = Double.class, sortable = true, resizable = true)
    CLOSE,

    @ColumnDescriptor(title = "column.wick", contentClass = Double.class, sortable = true, resizable = true)
    WICK,

    @ColumnDescriptor(title = "column.volume", contentClass = Double.class, sortable = true, resizable = true)
    VOLUME,

    @ColumnDescriptor(title = "column.aggregated.ticks.count", contentClass = Long.class, sortable = true, resizable = true)
    TICK_COUNT,

    @ColumnDescriptor(title = "column.turnaroundprice", contentClass = Double.class, sortable = true, resizable = true)
    TURNAROUND_PRICE;

    @ColumnDescriptor.ValueGetter
    public static Object getValue(LineBreakColumnBean column, LineBreakData nLineBreakData) {
        switch (column) {
            case OPEN:
                return nLineBreakData.getOpen();
            case LOW:
                return nLineBreakData.getLow();
            case HIGH:
                return nLineBreakData.getHigh();
            case CLOSE:
                return nLineBreakData.getClose();
            case VOLUME:
                return nLineBreakData.getVolume();
            case TICK_COUNT:
                // TICK_COUNT is declared with a Long content class, and its value is the row's
                // count of formed elements.
                return nLineBreakData.getFormedElementsCount();
            case START_TIME:
                // Both time columns wrap the stored value, read as milliseconds since the epoch,
                // in a new Date on each call, which matches the Date content class declared for
                // them.
                return new Date(nLineBreakData.getTime());
            case END_TIME:
                return new Date(nLineBreakData.getEndTime());

            case WICK:
                return nLineBreakData.getWickPrice();

            case TURNAROUND_PRICE:
                return nLineBreakData.getTurnaroundPrice();
        }
        // Unreached for the ten current constants. A constant added without a case here would get
        // null.
        return null;
    }

}
