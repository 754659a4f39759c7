/*
 * Describes a range bar table: each constant is one column, and its annotation gives the column's
 * title string and value class and marks it sortable and resizable. getValue, marked as the value
 * getter, turns a constant and one data row into that column's cell.
 */
package com.dalralix.charts.tablebuilder.component.column;

import com.dalralix.charts.data.datacache.rangebar.PriceRangeData;
import com.dalralix.ui.components.table.ColumnDescriptor;

import java.util.Date;

/**
 * Columns of a range bar table. There is no setter, so every column is read-only.
 */
public enum PriceRangeColumnBean {
    /**
     * Both time columns declare Date as their class, so getValue wraps their millisecond times in
     * a Date.
     */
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

    @ColumnDescriptor(title = "column.volume", contentClass = Double.class, sortable = true, resizable = true)
    VOLUME,

    @ColumnDescriptor(title = "column.aggregated.ticks.count", contentClass = Long.class, sortable = true, resizable = true)
    TICK_COUNT;

    /**
     * Each constant needs a case here. A constant without one falls through to null and shows as
     * an empty cell.
     */
    @ColumnDescriptor.ValueGetter
    public static Object getValue(PriceRangeColumnBean column, PriceRangeData data) {
        // A null column throws NullPointerException at this switch, and a null data row throws it
        // in the case that runs.
        switch (column) {
            case START_TIME:
                // The row's start time in milliseconds becomes a Date; for example, 60000 gives a
                // Date one minute after the epoch.
                return new Date(data.getTime());
            case END_TIME:
                return new Date(data.getEndTime());
            case HIGH:
                return data.getHigh();
            case LOW:
                return data.getLow();
            case OPEN:
                return data.getOpen();
            case CLOSE:
                return data.getClose();
            case VOLUME:
                return data.getVolume();
            case TICK_COUNT:
                return data.getFormedElementsCount();
        }
        // Reached only by a constant without a case; with no default in the switch, the method
        // needs this return.
        return null;
    }
}
