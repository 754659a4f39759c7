package com.dalralix.dds2.greed.gui.component.ticker;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.types.TradabilityState;
import com.dalralix.ui.components.table.CommonTable;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Table of the subscribed instruments with their prices and daily change. Rows are sorted by the
 * {@link TickerTableRowSorter} (with the user's own drag-and-drop order when no column is
 * sorted) and filtered by the {@link FilterPanel} above it.
 */
public class TickerTable extends CommonTable {

    private static final long serialVersionUID = 1L;

    /** Id under which the table's sort keys are stored. */
    public static final String TABLE_ID = "tickerTable";

    private FilterPanel filterPanel;
    /** Last tradability reported per instrument name; rows of blocked instruments are greyed. */
    private final Map<String, TradabilityState> tradability = new ConcurrentHashMap<String, TradabilityState>();

    public TickerTable() {
        this(new TickerTableModel());
    }

    public TickerTable(TickerTableModel model) {
        super(model);
        TickerTableRowSorter rowSorter = new TickerTableRowSorter(model);
        rowSorter.setSortsOnUpdates(true);
        setRowSorter(rowSorter);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getTableHeader().setReorderingAllowed(false);
    }

    @Override
    public TickerTableModel getModel() {
        return (TickerTableModel) super.getModel();
    }

    @Override
    public TickerTableRowSorter getRowSorter() {
        return (TickerTableRowSorter) super.getRowSorter();
    }

    public Object getTableId() {
        return TABLE_ID;
    }

    public FilterPanel getFilterPanel() {
        return filterPanel;
    }

    /**
     * The filter panel registers itself once its instrument groups are known.
     */
    public void setFilterPanel(FilterPanel filterPanel) {
        this.filterPanel = filterPanel;
    }

    /**
     * New best prices; the rows are sorted again a moment later (not on every tick).
     */
    public void updatePrices(Instrument instrument, BigDecimal bid, BigDecimal ask) {
        if (getModel().updatePrices(instrument, bid, ask) >= 0 && getRowSorter() != null) {
            getRowSorter().defferedSort();
        }
    }

    /**
     * Replaces the rows; the filter panel's groups follow.
     */
    public void setInstruments(List<String> instrumentNames) {
        getModel().setInstruments(instrumentNames);
        if (getRowSorter() != null) {
            getRowSorter().subscriptionChanged();
        }
        if (filterPanel != null) {
            filterPanel.updateInstrumentGroupsComboBoxModel();
        }
    }

    /**
     * @return the instrument of the first selected row, null when none is selected
     */
    public Instrument getSelectedInstrument() {
        int row = getSelectedRow();
        if (row < 0 || row >= getRowCount()) {
            return null;
        }
        return getModel().getInstrument(convertRowIndexToModel(row));
    }

    /**
     * @return the instruments of the selected rows in view order
     */
    public List<Instrument> getSelectedInstruments() {
        List<Instrument> result = new ArrayList<Instrument>();
        for (int row : getSelectedRows()) {
            if (row >= 0 && row < getRowCount()) {
                Instrument instrument = getModel().getInstrument(convertRowIndexToModel(row));
                if (instrument != null) {
                    result.add(instrument);
                }
            }
        }
        return result;
    }

    /**
     * Remembers the instrument's (name "EUR/USD") tradability and repaints its row.
     */
    public void setTradability(String instrumentName, TradabilityState state) {
        if (instrumentName == null) {
            return;
        }
        if (state == null) {
            tradability.remove(instrumentName);
        } else {
            tradability.put(instrumentName, state);
        }
        repaint();
    }

    public boolean isTradable(String instrumentName) {
        TradabilityState state = instrumentName == null ? null : tradability.get(instrumentName);
        return state == null || state == TradabilityState.TRADING_ALLOWED;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component cell = super.prepareRenderer(renderer, row, column);
        if (!isRowSelected(row) && !isTradable(getModel().getInstrumentName(convertRowIndexToModel(row)))) {
            cell.setForeground(UIManager.getColor("CommonButton.defaultDisabledFG"));
        }
        return cell;
    }
}
