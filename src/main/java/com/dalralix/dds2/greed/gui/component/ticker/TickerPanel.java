package com.dalralix.dds2.greed.gui.component.ticker;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.hl.HighLowManager;
import com.dalralix.charts.data.datacache.hl.ICommonHighLowListener;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.ticker.table.TickerUnsubscribedTable;
import com.dalralix.dds2.greed.gui.component.ticker.table.TickerUnsubscribedTableModel;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Content of the instruments widget: the filter bar on top, the table of subscribed instruments
 * with their prices and, while a search text is typed, the table of instruments that can still
 * be subscribed.
 */
public class TickerPanel extends TransparentPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(TickerPanel.class);

    /** Property of the stored sort key, "column:ORDER"; empty for the user's own order. */
    private static final String SORT_KEY = "SortKey";

    private final TickerTable tickerTable;
    private final TickerUnsubscribedTable unsubscribedTable;
    private final FilterPanel filterPanel;
    /** Fills the daily change column from the day's candle of each subscribed instrument. */
    private final ICommonHighLowListener dailyListener = this::dailyHighLowChanged;
    /** Per instrument: start of the day its open was read for, ask open, bid open. */
    private final Map<Instrument, double[]> dayOpens = new ConcurrentHashMap<>();

    public TickerPanel() {
        super(new BorderLayout());
        tickerTable = new TickerTable();
        unsubscribedTable = new TickerUnsubscribedTable();
        unsubscribedTable.setVisible(false);
        // the filter bar shows and filters the search table through its row sorter
        unsubscribedTable.setRowSorter(new TableRowSorter<TickerUnsubscribedTableModel>(unsubscribedTable.getModel()));

        JComponent tablesPanel = new TransparentPanel();
        tablesPanel.setLayout(new BoxLayout(tablesPanel, BoxLayout.Y_AXIS));
        tablesPanel.add(tickerTable.getTableHeader());
        tablesPanel.add(tickerTable);
        tablesPanel.add(unsubscribedTable);

        filterPanel = new FilterPanel(tickerTable, unsubscribedTable);
        add(filterPanel, BorderLayout.NORTH);
        add(new CommonScrollPane(tablesPanel), BorderLayout.CENTER);
    }

    public TickerTable getTickerTable() {
        return tickerTable;
    }

    public FilterPanel getFilterPanel() {
        return filterPanel;
    }

    /**
     * @return the name ("EUR/USD") of the first selected instrument, null when none is selected
     */
    public String getSelectedInstrument() {
        Instrument instrument = tickerTable.getSelectedInstrument();
        return instrument == null ? null : instrument.toString();
    }

    /**
     * @return the row data of a subscribed instrument (prices, day's high/low, daily change),
     *         null when it is not in the table
     */
    InstrumentHolder getInstrumentHolder(Instrument instrument) {
        int row = instrument == null ? -1 : tickerTable.getModel().getInstrumentIndex(instrument.toString());
        return row < 0 ? null : tickerTable.getModel().getInstrumentHolder(row);
    }

    public void clearSelection() {
        tickerTable.clearSelection();
    }

    /**
     * New best prices of an instrument ("EUR/USD"); null prices keep that side.
     */
    public void update(String instrument, BigDecimal bestBidPrice, BigDecimal bestAskPrice) {
        Instrument value = Instrument.fromString(instrument);
        if (value != null) {
            tickerTable.updatePrices(value, bestBidPrice, bestAskPrice);
        }
    }

    public void updateTradability(InstrumentStatusUpdateMessage message) {
        if (message != null) {
            tickerTable.setTradability(message.getInstrument(), message.getState());
        }
    }

    /**
     * @return the subscribed instrument names in table (model) order
     */
    public List<String> getInstruments() {
        return tickerTable.getModel().getInstrumentList();
    }

    /**
     * Replaces the subscribed instruments; the others become the search table's rows.
     */
    public void setInstruments(List<String> instrumentNames) {
        tickerTable.setInstruments(instrumentNames);
        Set<String> subscribed = new HashSet<String>(instrumentNames);
        List<Instrument> unsubscribed = new ArrayList<Instrument>();
        for (Instrument instrument : Instrument.values()) {
            if (!subscribed.contains(instrument.toString())) {
                unsubscribed.add(instrument);
            }
        }
        unsubscribedTable.getModel().setInstruments(unsubscribed);
        if (GreedContext.get(GreedContext.FEED_DATA_PROVIDER) != null) {
            for (String name : instrumentNames) {
                Instrument instrument = Instrument.fromString(name);
                if (instrument != null) {
                    DailyChangeUtils.addDailyListener(instrument, dailyListener);
                }
            }
        }
    }

    /**
     * The day's high or low moved (or a day began): the row takes the day's high, low and open; the
     * change is counted from the open, where the day's prices started.
     */
    private void dailyHighLowChanged(Instrument instrument, Period period, OfferSide side, long dayStart, double high, double low) {
        IFeedDataProvider feed = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
        if (feed == null) {
            return;
        }
        double[] open = dayOpens.get(instrument);
        if (open == null || open[0] != dayStart) {
            List<CandleData> asks = feed.getCandles(instrument, period, OfferSide.ASK, dayStart, dayStart);
            List<CandleData> bids = feed.getCandles(instrument, period, OfferSide.BID, dayStart, dayStart);
            if (asks.isEmpty() || bids.isEmpty()) {
                return;
            }
            open = new double[] {dayStart, asks.get(0).getOpen(), bids.get(0).getOpen()};
            dayOpens.put(instrument, open);
        }
        HighLowManager highLows = feed.getHighLowManager(period);
        double highAsk = highLows.getHigh(instrument, OfferSide.ASK);
        double highBid = highLows.getHigh(instrument, OfferSide.BID);
        double lowAsk = highLows.getLow(instrument, OfferSide.ASK);
        double lowBid = highLows.getLow(instrument, OfferSide.BID);
        double openAsk = open[1];
        double openBid = open[2];
        SwingUtilities.invokeLater(() -> tickerTable.getModel().updateDailyData(instrument, highAsk, highBid, lowAsk, lowBid,
                openAsk, openBid, openAsk, openBid));
    }

    /**
     * Stores the table's sort key.
     */
    public void save(Properties properties) {
        List<? extends RowSorter.SortKey> sortKeys = tickerTable.getRowSorter().getSortKeys();
        String value = "";
        if (!sortKeys.isEmpty()) {
            RowSorter.SortKey key = sortKeys.get(0);
            value = key.getColumn() + ":" + key.getSortOrder().name();
        }
        properties.put(SORT_KEY, value);
    }

    /**
     * Restores the table's sort key; none (or an unreadable one) leaves the user's own order.
     */
    public void load(Properties properties) {
        String value = properties.getProperty(SORT_KEY);
        if (value == null || value.isEmpty()) {
            return;
        }
        try {
            String[] parts = value.split(":");
            int column = Integer.parseInt(parts[0]);
            SortOrder order = SortOrder.valueOf(parts[1]);
            List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
            keys.add(new RowSorter.SortKey(column, order));
            tickerTable.getRowSorter().setSortKeys(keys);
        } catch (RuntimeException e) {
            LOGGER.warn("Wrong stored sort key [" + value + "]: " + e.getMessage());
        }
    }

    public void dispose() {
        if (GreedContext.get(GreedContext.FEED_DATA_PROVIDER) != null) {
            DailyChangeUtils.clearDailyListeners();
        }
        tickerTable.getModel().clearInstruments();
        unsubscribedTable.clearInstruments();
    }
}
