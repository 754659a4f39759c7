/*
 * Defines the columns of a tick table and, through the annotated getValue method, gives the value
 * each column shows for one tick: the tick's time as a Date, or its ask, bid, ask volume or bid
 * volume. Each constant's annotation carries its title key, content class and sorting and resizing
 * flags.
 */
package com.dalralix.charts.tablebuilder.component.column;

import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.ui.components.table.ColumnDescriptor;

import java.util.Date;

/**
 * Columns of a tick table. There is no setter, so every column is read-only.
 */
public enum TickColumnBean {
    @ColumnDescriptor(title = "column.time", contentClass = Date.class, sortable = true, resizable = true)
    TIME,

    @ColumnDescriptor(title = "column.ask", contentClass = Double.class, sortable = true, resizable = true)
    ASK,

    @ColumnDescriptor(title = "column.bid", contentClass = Double.class, sortable = true, resizable = true)
    BID,

    @ColumnDescriptor(title = "column.ask.volume", contentClass = Double.class, sortable = true, resizable = true)
    ASK_VOLUME,

    @ColumnDescriptor(title = "column.bid.volume", contentClass = Double.class, sortable = true, resizable = true)
    BID_VOLUME;

    @ColumnDescriptor.ValueGetter
    public static Object getValue(TickColumnBean column, TickData data) {
        switch (column) {
            case TIME:
                // The tick time is read as epoch milliseconds, which is what java.util.Date
                // expects.
                return new Date(data.getTime());
            case ASK:
                return data.getAsk();
            case BID:
                return data.getBid();
            case ASK_VOLUME:
                return data.getAskVolume();
            case BID_VOLUME:
                return data.getBidVolume();
        }
        // Reached only for a constant without a case above; a null column throws
        // NullPointerException at the switch instead.
        return null;
    }
}
