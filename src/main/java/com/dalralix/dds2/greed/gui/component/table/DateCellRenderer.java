/*
 * Renders Date and epoch-millisecond Long values as formatted text, passing any other value to the
 * default renderer unchanged. A format set through setFormat takes precedence. Otherwise the
 * shared GreedContext.PLATFORM_DATE_FORMAT is used inside a lock on that object, since
 * SimpleDateFormat keeps mutable state while it formats.
 */
package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.dds2.greed.GreedContext;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {


    private SimpleDateFormat format;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused,
                                                   int row, int column) {
        // A Long is read as milliseconds since the epoch and then formatted like a Date.
        if (value instanceof Long) {
            value = new Date((Long) value);
        }
        if (!(value instanceof Date)) {
            return super.getTableCellRendererComponent(table, value, selected, focused, row, column);            
        }
        Date date = (Date) value;
        if (format != null) {  
            String dateStr = format.format(date);
            return super.getTableCellRendererComponent(table, dateStr, selected,
                    focused, row, column);
        }
        String result;
        synchronized (GreedContext.PLATFORM_DATE_FORMAT) {
            result = GreedContext.PLATFORM_DATE_FORMAT.format(date);
        }
        return super.getTableCellRendererComponent(table, result, selected, focused, row, column);
    }

    public void setFormat(SimpleDateFormat format) {
        this.format = format;
    }
}
