/*
 * Keeps two lists: every entry of the open folder as last set, and the rows that pass the filter.
 * Each change to either list rebuilds the visible rows and tells the table to redraw everything.
 * The name column hands over the entry itself so a renderer can pick its icon. The other columns
 * are formatted text, and they are empty for folders except the type.
 */
package com.dalralix.dds2.greed.gui.storage.view;

import com.dalralix.charts.data.datacache.remotestorage.data.AbstractRemoteFile;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFileHeader;
import com.dalralix.ui.l10n.LocalizationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * The folders and files of the open remote folder as table rows: name, type, size and time of the
 * last version. A filter keeps only the entries whose name contains its text.
 */
public class RemoteFilesTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private so the explorer panel can put its own renderer on this column.
     */
    static final int COLUMN_NAME = 0;
    private static final int COLUMN_TYPE = 1;
    private static final int COLUMN_SIZE = 2;
    private static final int COLUMN_MODIFIED = 3;
    private static final String[] COLUMN_KEYS = {"column.name", "column.type", "column.size", "column.modified"};

    private List<AbstractRemoteFile> allRows = new ArrayList<>();
    private final List<AbstractRemoteFile> rows = new ArrayList<>();
    private String filter = "";

    /** Shows these entries (through the filter). */
    public void setRemoteFiles(List<AbstractRemoteFile> remoteFiles) {
        // Copied, so later changes to the caller's list don't alter the rows until the next call.
        allRows = new ArrayList<>(remoteFiles);
        applyRows();
    }

    /** Keeps only entries whose name contains the text, ignoring case; empty or null keeps all. */
    public void setFilter(String filter) {
        // Stored trimmed and lower-cased once, so applyRows only lower-cases names: a filter of "
        // Str " becomes "str" and keeps "MyStrategy.java".
        this.filter = filter == null ? "" : filter.trim().toLowerCase(Locale.ROOT);
        applyRows();
    }

    public AbstractRemoteFile getRemoteFile(int row) {
        // The index is into the filtered list, which matches the table's rows only because the
        // table has no row sorter.
        return rows.get(row);
    }

    private void applyRows() {
        rows.clear();
        for (AbstractRemoteFile remoteFile : allRows) {
            if (filter.isEmpty() || remoteFile.getName().toLowerCase(Locale.ROOT).contains(filter)) {
                rows.add(remoteFile);
            }
        }
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMN_KEYS.length;
    }

    @Override
    public String getColumnName(int column) {
        return LocalizationManager.getText(COLUMN_KEYS[column]);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == COLUMN_NAME ? AbstractRemoteFile.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        AbstractRemoteFile remoteFile = rows.get(row);
        if (column == COLUMN_NAME) {
            return remoteFile;
        }
        if (!(remoteFile instanceof RemoteFileHeader)) {
            return column == COLUMN_TYPE ? LocalizationManager.getText("label.folders") : "";
        }
        RemoteFileHeader fileHeader = (RemoteFileHeader) remoteFile;
        switch (column) {
            case COLUMN_TYPE:
                // The content type's enum name in lower case with spaces, so STRATEGY_SOURCE shows
                // as "strategy source".
                return fileHeader.getContentType().name().toLowerCase(Locale.ROOT).replace('_', ' ');
            case COLUMN_SIZE:
                return formatSize(fileHeader.getSize());
            case COLUMN_MODIFIED:
                long modified = fileHeader.getLastModified();
                // Zero or negative times show as an empty cell; other times are formatted in the
                // default time zone.
                return modified <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(modified));
            default:
                return "";
        }
    }

    private static String formatSize(long size) {
        // Below 1024 bytes the exact count is shown, otherwise kilobytes with one decimal: 1536
        // gives "1.5 KB".
        if (size < 1024) {
            return size + " B";
        }
        return String.format(Locale.ROOT, "%.1f KB", size / 1024.0);
    }
}
