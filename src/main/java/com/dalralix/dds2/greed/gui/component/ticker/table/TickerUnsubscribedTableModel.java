package com.dalralix.dds2.greed.gui.component.ticker.table;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Model of the table of instruments that can still be subscribed (shown while searching): the
 * instrument name and a subscribe button column.
 */
public class TickerUnsubscribedTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    private static final String[] COLUMN_KEYS = {"column.instrument", ""};

    /** Rows; null only while the base class constructor runs. */
    private final List<Instrument> instruments;

    public TickerUnsubscribedTableModel() {
        super();
        instruments = new ArrayList<Instrument>();
    }

    @Override
    public int getRowCount() {
        return instruments == null ? 0 : instruments.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMN_KEYS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMN_KEYS[column].isEmpty() ? "" : LocalizationManager.getText(COLUMN_KEYS[column]);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Instrument instrument = getInstrumentAt(row);
        if (instrument == null || column != 0) {
            return null;
        }
        return InstrumentUtils.getName(instrument);
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // rows are the instruments themselves
    }

    /**
     * @return the instrument of the model row, null outside the rows
     */
    public Instrument getInstrumentAt(int row) {
        if (row < 0 || row >= instruments.size()) {
            return null;
        }
        return instruments.get(row);
    }

    /**
     * Replaces the rows, sorted by name.
     */
    public void setInstruments(Collection<Instrument> newInstruments) {
        instruments.clear();
        for (Instrument instrument : newInstruments) {
            if (instrument != null) {
                instruments.add(instrument);
            }
        }
        instruments.sort((i1, i2) -> i1.toString().compareTo(i2.toString()));
        fireTableDataChanged();
    }

    public void clearInstruments() {
        instruments.clear();
        fireTableDataChanged();
    }
}
