package com.dalralix.dds2.greed.gui.component.ticker;

import com.dalralix.api.Instrument;
import com.dalralix.ui.l10n.LocalizationManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Model of the instruments table: one row per subscribed instrument, in name order, with the
 * short name, bid, ask and daily change as display text (see {@link InstrumentHolder}).
 */
public class TickerTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    public static final int COLUMN_INSTRUMENT = 0;
    public static final int COLUMN_BID = 1;
    public static final int COLUMN_ASK = 2;
    public static final int COLUMN_DAILY_CHANGE = 3;

    private static final String[] COLUMN_KEYS = {
            "column.instrument", "column.bid", "column.ask", "column.daily.change"
    };

    /** Rows; null only while the base class constructor runs. */
    private final InstrumentCollection instruments;

    public TickerTableModel() {
        super();
        instruments = new InstrumentCollection();
    }

    @Override
    public int getRowCount() {
        return instruments == null ? 0 : instruments.getRowCount();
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
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        InstrumentHolder holder = getInstrumentHolder(row);
        if (holder == null) {
            return null;
        }
        switch (column) {
            case COLUMN_INSTRUMENT:
                return holder.getFormattedName();
            case COLUMN_BID:
                return holder.getFormattedBid();
            case COLUMN_ASK:
                return holder.getFormattedAsk();
            case COLUMN_DAILY_CHANGE:
                return holder.getFormattedDailyChange();
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // the rows are display text derived from the holders
    }

    /**
     * Replaces the rows by the instruments of the given names ("EUR/USD"); unknown names are
     * skipped. Prices are empty until the first update.
     */
    public void setInstruments(Collection<String> instrumentNames) {
        List<InstrumentHolder> holders = new ArrayList<InstrumentHolder>();
        for (String name : instrumentNames) {
            Instrument instrument = Instrument.fromString(name);
            if (instrument != null) {
                holders.add(new InstrumentHolder(instrument, null, null));
            }
        }
        instruments.clearInstruments();
        instruments.addInstrumentHolders(holders);
        fireTableDataChanged();
    }

    public void addInstrument(Instrument instrument) {
        if (instrument == null || getInstrumentIndex(instrument.toString()) >= 0) {
            return;
        }
        instruments.addInstrumentHolder(new InstrumentHolder(instrument, null, null));
        fireTableDataChanged();
    }

    public void clearInstruments() {
        instruments.clearInstruments();
        fireTableDataChanged();
    }

    /**
     * New best prices of an instrument; a null price leaves that side unchanged.
     *
     * @return the model row updated, -1 when the instrument is not in the table
     */
    public int updatePrices(Instrument instrument, BigDecimal bid, BigDecimal ask) {
        int row = instrument == null ? -1 : getInstrumentIndex(instrument.toString());
        if (row < 0) {
            return -1;
        }
        InstrumentHolder holder = getInstrumentHolder(row);
        if (ask != null) {
            holder.setPriceAsk(ask);
        }
        if (bid != null) {
            holder.setPriceBid(bid);
        }
        fireTableRowsUpdated(row, row);
        return row;
    }

    /**
     * The day's high, low, open and previous close of an instrument (for the daily change).
     */
    public void updateDailyData(Instrument instrument, double highAsk, double highBid, double lowAsk, double lowBid,
            double openAsk, double openBid, double previousAskClose, double previousBidClose) {
        int row = instrument == null ? -1 : getInstrumentIndex(instrument.toString());
        if (row < 0) {
            return;
        }
        getInstrumentHolder(row).setData(highAsk, highBid, lowAsk, lowBid, openAsk, openBid, previousAskClose, previousBidClose);
        fireTableRowsUpdated(row, row);
    }

    /**
     * @return the holder of the model row, null outside the rows
     */
    InstrumentHolder getInstrumentHolder(int row) {
        return instruments.getInstrumentHolder(row);
    }

    public Instrument getInstrument(int row) {
        InstrumentHolder holder = getInstrumentHolder(row);
        return holder == null ? null : holder.instrument;
    }

    /**
     * @return the instrument name ("EUR/USD") of the model row, null outside the rows
     */
    public String getInstrumentName(int row) {
        InstrumentHolder holder = getInstrumentHolder(row);
        return holder == null ? null : holder.name;
    }

    /**
     * @return the model row of the instrument name ("EUR/USD"), -1 when absent
     */
    public int getInstrumentIndex(String instrumentName) {
        List<InstrumentHolder> holders = instruments.getInstruments();
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).name.equals(instrumentName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the model row of the short name shown in the first column, -1 when absent
     */
    public int getInstrumentIndexByShortName(String shortName) {
        List<InstrumentHolder> holders = instruments.getInstruments();
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).shortName != null && holders.get(i).shortName.equals(shortName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the instrument names in model row order (a copy)
     */
    public List<String> getInstrumentList() {
        List<String> names = new ArrayList<String>();
        for (InstrumentHolder holder : instruments.getInstruments()) {
            names.add(holder.name);
        }
        return names;
    }

    /**
     * @return the instruments in model row order (a copy)
     */
    public List<Instrument> getInstruments() {
        List<Instrument> result = new ArrayList<Instrument>();
        for (InstrumentHolder holder : instruments.getInstruments()) {
            result.add(holder.instrument);
        }
        return result;
    }

}
