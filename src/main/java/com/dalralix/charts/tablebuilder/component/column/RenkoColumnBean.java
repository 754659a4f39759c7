/*
 * Describes a Renko table as enum columns, each with a ColumnDescriptor giving a title string, a
 * cell class and sortable and resizable flags, and none is editable. getValue maps a column to a
 * RenkoData field. It differs from the line-break columns by having OPPOSITE_WICK alongside WICK
 * and no turnaround-price column.
 */
package com.dalralix.charts.tablebuilder.component.column;

import com.dalralix.charts.data.datacache.nisonrenko.RenkoData;
import com.dalralix.ui.components.table.ColumnDescriptor;

import java.util.Date;

public enum RenkoColumnBean {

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

    @ColumnDescriptor(title = "column.oppositewick", contentClass = Double.class, sortable = true, resizable = true)
    OPPOSITE_WICK,

    @ColumnDescriptor(title = "column.volume", contentClass = Double.class, sortable = true, resizable = true)
    VOLUME,

    @ColumnDescriptor(title = "column.aggregated.ticks.count", contentClass = Long.class, sortable = true, resizable = true)
    TICK_COUNT;

    @ColumnDescriptor.ValueGetter
    public static Object getValue(RenkoColumnBean column, RenkoData renkoData) {
        switch (column) {
            case OPEN:
                return renkoData.getOpen();
            case LOW:
                return renkoData.getLow();
            case HIGH:
                return renkoData.getHigh();
            case CLOSE:
                return renkoData.getClose();
            case VOLUME:
                return renkoData.getVolume();
            case TICK_COUNT:
                // TICK_COUNT is declared with a Long content class, and its value is the row's
                // count of formed elements.
                return renkoData.getFormedElementsCount();
            case START_TIME:
                // Both time columns wrap the stored value, read as milliseconds since the epoch,
                // in a new Date, which matches their Date content class.
                return new Date(renkoData.getTime());
            case END_TIME:
                return new Date(renkoData.getEndTime());
            // WICK and OPPOSITE_WICK read two separate wick prices from the row.
            case WICK:
                return renkoData.getWickPrice();
            case OPPOSITE_WICK:
                return renkoData.getOppositeWickPrice();
        }
        // Needed by the compiler, which does not treat a switch statement on an enum as
        // exhaustive. All ten current constants return earlier.
        return null;
    }
}
