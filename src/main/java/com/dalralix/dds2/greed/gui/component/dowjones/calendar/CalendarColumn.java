/*
 * Maps a calendar message to its two table cells: the publish time as a Date and the header text.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.calendar;

import com.dalralix.api.ICalendarMessage;
import com.dalralix.dds2.greed.gui.component.dowjones.IColumn;
import com.dalralix.ui.components.table.ColumnDescriptor;

import java.util.Date;

import javax.swing.SortOrder;

/**
 * Columns of the economic calendar table: event time (soonest first) and event.
 */
public enum CalendarColumn implements IColumn<ICalendarMessage> {

    /**
     * Wrapping the millis in a Date keeps this column out of the model's text search, which skips
     * Date values.
     */
    @ColumnDescriptor(title = "column.event.date", contentClass = Date.class, sortOrder = SortOrder.ASCENDING, width = 110)
    EVENT_DATE {
        @Override
        public Object getValue(ICalendarMessage info) {
            return new Date(info.getPublishDate());
        }
    },

    /**
     * The header text is what the model filter searches.
     */
    @ColumnDescriptor(title = "column.event", contentClass = String.class, sortable = false, width = 400)
    EVENT {
        @Override
        public Object getValue(ICalendarMessage info) {
            return info.getHeader();
        }
    }
}
