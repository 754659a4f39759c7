/*
 * Describes a candle table as enum columns, each with a ColumnDescriptor giving a title string, a
 * cell class and sortable, resizable and editable flags. getValue reads the cell for one column
 * from a CandleData row, and setValue writes an edited Double back into that row. TIME is the one
 * column without the editable flag and without a setValue case, so only the five price and volume
 * columns can change the row.
 */
package com.dalralix.charts.tablebuilder.component.column;

import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.ui.components.table.ColumnDescriptor;

import java.util.Date;

public enum CandleColumnBean {

    @ColumnDescriptor(title = "column.time", contentClass = Date.class, sortable = true, resizable = true)
    TIME,

    @ColumnDescriptor(title = "column.high", contentClass = Double.class, sortable = true, resizable = true, editable = true)
    HIGH,

    @ColumnDescriptor(title = "column.low", contentClass = Double.class, sortable = true, resizable = true, editable = true)
    LOW,

    @ColumnDescriptor(title = "column.open", contentClass = Double.class, sortable = true, resizable = true, editable = true)
    OPEN,

    @ColumnDescriptor(title = "column.close", contentClass = Double.class, sortable = true, resizable = true, editable = true)
    CLOSE,

    @ColumnDescriptor(title = "column.volume", contentClass = Double.class, sortable = true, resizable = true, editable = true)
    VOLUME;

    @ColumnDescriptor.ValueGetter
    public static Object getValue(CandleColumnBean column, CandleData candleData) {
        switch (column) {
            case OPEN:
                return candleData.getOpen();
            case LOW:
                return candleData.getLow();
            case HIGH:
                return candleData.getHigh();
            case CLOSE:
                return candleData.getClose();
            case VOLUME:
                return candleData.getVolume();
            case TIME:
                // new Date reads the stored time as milliseconds since the epoch, which matches
                // the Date content class declared for TIME.
                return new Date(candleData.getTime());
        }
        // Reached only by a constant with no case above. The compiler needs this line because it
        // does not treat a switch statement on an enum as exhaustive.
        return null;
    }

    @ColumnDescriptor.ValueSetter
    public static void setValue(CandleColumnBean column, CandleData candleData, Double value) {
        switch (column) {
            case OPEN:
                candleData.setOpen(value);
                break;
            case LOW:
                candleData.setLow(value);
                break;
            case HIGH:
                candleData.setHigh(value);
                break;
            case CLOSE:
                candleData.setClose(value);
                break;
            case VOLUME:
                candleData.setVolume(value);
                break;
        }
    }

}
