/*
 * Builds a calendar table model and a table over it, feeds in three events out of time order, and
 * checks the rows that the table shows. It then checks that a search pattern narrows those rows,
 * and that a later message with an existing id replaces that row or, with a DELETE action, removes
 * it. Every step runs inside a single invokeAndWait, so the model and the table are only touched
 * on the Swing event thread.
 */
package com.dalralix.dds2.greed.gui.component.dowjones;

import static org.junit.Assert.assertEquals;

import com.dalralix.api.ICalendarMessage;
import com.dalralix.api.INewsMessage;
import com.dalralix.dds2.greed.gui.component.dowjones.calendar.CalendarColumn;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The calendar/news table: events sorted by time, the search pattern narrowing the rows, updates
 * and deletions by id.
 */
public class NewsTableFilterTest {

    /**
     * Only the id, header, publish date and action differ between the events the test feeds in;
     * the content is always null and no event is hot.
     */
    private static ICalendarMessage event(final String id, final String header, final long time, final INewsMessage.Action action) {
        return new ICalendarMessage() {
            public String getId() { return id; }
            public String getHeader() { return header; }
            public String getContent() { return null; }
            public long getPublishDate() { return time; }
            public boolean isHot() { return false; }
            public Action getAction() { return action; }
        };
    }

    @Test
    public void searchPatternNarrowsSortedEvents() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DJNewsTableModelFilter<CalendarColumn, ICalendarMessage> model =
                    new DJNewsTableModelFilter<CalendarColumn, ICalendarMessage>(CalendarColumn.class, ICalendarMessage.class);
            DJNewsTable<CalendarColumn, ICalendarMessage> table = new DJNewsTable<CalendarColumn, ICalendarMessage>(model);
            model.insert(event("2", "US Nonfarm Payrolls", 2000, INewsMessage.Action.INSERT));
            model.insert(event("1", "EU CPI", 1000, INewsMessage.Action.INSERT));
            model.insert(event("3", "US GDP", 3000, INewsMessage.Action.INSERT));
            assertEquals(3, table.getRowCount());
            // The event inserted second (time 1000) is expected at row 0, ahead of times 2000 and
            // 3000, so rows follow publish date rather than insertion order. The model column's
            // ordinal is converted to a view index because the view may order columns differently.
            assertEquals("EU CPI", table.getValueAt(0, table.convertColumnIndexToView(CalendarColumn.EVENT.ordinal())));

            // Of the three headers, only "US Nonfarm Payrolls" and "US GDP" hold "US " followed by
            // a space, so lowercase "us " matching two rows implies case-insensitive matching.
            table.setPattern("us ");
            assertEquals(2, table.getRowCount());

            // same id replaces the row, a DELETE action drops it
            model.insert(event("3", "JP GDP", 3000, INewsMessage.Action.UPDATE));
            // Once id 3 is renamed to "JP GDP", only "US Nonfarm Payrolls" still matches the
            // pattern.
            assertEquals(1, table.getRowCount());
            model.insert(event("2", null, 2000, INewsMessage.Action.DELETE));
            assertEquals(0, table.getRowCount());

            // With the pattern cleared, ids 1 and 3 remain, because id 2 was deleted rather than
            // hidden.
            table.setPattern("");
            assertEquals(2, table.getRowCount());
        });
    }
}
