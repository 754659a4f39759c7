/*
 * Shows date cells as "yyyy-MM-dd HH:mm" text in the platform time zone, centred in a one-line
 * field; the inherited text renderer then marks pattern matches in that formatted text.
 */
package com.dalralix.dds2.greed.gui.component.dowjones;

import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Date cell in the platform time zone ("yyyy-MM-dd HH:mm"), with the search pattern highlighted.
 */
public class DateTableCellRenderer extends TextTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public DateTableCellRenderer() {
        super(SwingConstants.CENTER);
    }

    @Override
    protected String getValue(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A null date shows as empty text; the model filter skips Date values when matching, so a
        // highlight here can appear in a row kept for another column.
        return value == null ? "" : PlatformTimeZoneManager.formatByPlatformTimeZone(dateFormat, value);
    }
}
