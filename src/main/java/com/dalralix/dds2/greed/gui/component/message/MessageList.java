/*
 * Wraps a list-backed table model in a localizable table whose row sorter is used only for
 * filtering, so every read by view row is converted to a model row first. The model keeps
 * Notification objects in arrival order, drops the oldest past a limit and formats the time column
 * on each read.
 */
package com.dalralix.dds2.greed.gui.component.message;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

/**
 * Table of a message console: time and text of each posted message, oldest first, filtered by the
 * console's quick search.
 */
public class MessageList extends JLocalizableTable {

    private static final long serialVersionUID = 1L;

    /**
     * Model column index 0 maps to the time header key and index 1 to the message key; the model's
     * column count comes from this array's length.
     */
    static final String[] COLUMN_KEYS = {"column.time", "column.message"};

    private final TableRowSorter<MessagesTableModel> sorter;

    public MessageList() {
        super(new MessagesTableModel());
        getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setShowGrid(false);
        sorter = new TableRowSorter<>(getModel());
        // Both columns are made unsortable, so rows keep the model order and the sorter serves
        // only the quick filter.
        sorter.setSortable(0, false);
        sorter.setSortable(1, false);
        setRowSorter(sorter);
        getColumnModel().getColumn(0).setPreferredWidth(140);
        getColumnModel().getColumn(0).setMaxWidth(180);
        getColumnModel().getColumn(1).setPreferredWidth(600);
        translate();
    }

    @Override
    public MessagesTableModel getModel() {
        return (MessagesTableModel) super.getModel();
    }

    @Override
    public void translate() {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            // Looks the key up by the column's model index rather than its view position, so
            // headers stay right if columns are reordered.
            getColumnModel().getColumn(i).setHeaderValue(LocalizationManager.getText(COLUMN_KEYS[getColumnModel().getColumn(i).getModelIndex()]));
        }
    }

    /** Empties the list. */
    public void clearMessages() {
        getModel().clear();
    }

    /** Shows only messages containing the text (any case); all for an empty text. */
    void setQuickFilter(String text) {
        if (text == null || text.isEmpty()) {
            sorter.setRowFilter(null);
        } else {
            String lower = text.toLowerCase();
            sorter.setRowFilter(new RowFilter<MessagesTableModel, Integer>() {
                @Override
                public boolean include(Entry<? extends MessagesTableModel, ? extends Integer> entry) {
                    // Matches on the displayed strings of both columns, so a search can also hit
                    // the formatted time.
                    return entry.getStringValue(0).toLowerCase().contains(lower) || entry.getStringValue(1).toLowerCase().contains(lower);
                }
            });
        }
    }

    /** The messages as "time text" lines, in row order: the selected rows, or all without a selection. */
    String getText(boolean selectedOnly) {
        StringBuilder sb = new StringBuilder();
        int[] rows = getSelectedRows();
        // With selectedOnly false, or nothing selected, every visible row is taken; rows hidden by
        // the filter are not included.
        if (!selectedOnly || rows.length == 0) {
            rows = new int[getRowCount()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = i;
            }
        }
        for (int row : rows) {
            // Selection and row count are in view terms; this converts to the model row before
            // reading values.
            int modelRow = convertRowIndexToModel(row);
            sb.append(getModel().getValueAt(modelRow, 0)).append(' ').append(getModel().getValueAt(modelRow, 1)).append('\n');
        }
        return sb.toString();
    }

    /** The messages: column 0 the time, column 1 the text. */
    public static class MessagesTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        private final List<Notification> messages = new ArrayList<>();

        /** The most messages kept; the oldest go first. 0 or less keeps all. */
        private int maxMessages;

        void add(Notification notification) {
            messages.add(notification);
            // The insert event fires before trimming, so listeners see the new row appear and then
            // the oldest rows go.
            fireTableRowsInserted(messages.size() - 1, messages.size() - 1);
            trim();
        }

        void setMaxMessages(int maxMessages) {
            this.maxMessages = maxMessages;
            trim();
        }

        private void trim() {
            // Example: limit 3 with 5 messages gives excess 2, removing model rows 0 and 1 and
            // firing a delete for rows 0 to 1.
            int excess = maxMessages > 0 ? messages.size() - maxMessages : 0;
            if (excess > 0) {
                messages.subList(0, excess).clear();
                fireTableRowsDeleted(0, excess - 1);
            }
        }

        void clear() {
            messages.clear();
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return messages.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMN_KEYS.length;
        }

        @Override
        public Object getValueAt(int row, int column) {
            Notification notification = messages.get(row);
            if (column == 0) {
                Date time = notification.getTimestamp();
                if (time == null) {
                    // A message without a timestamp shows an empty time cell.
                    return "";
                }
                // The shared format is used under its own lock, so other code locking it as well
                // does not format at the same moment.
                synchronized (GreedContext.PLATFORM_DATE_FORMAT) {
                    return GreedContext.PLATFORM_DATE_FORMAT.format(time);
                }
            }
            return notification.getContent();
        }
    }
}
