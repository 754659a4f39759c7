package com.dalralix.charts.chartbuilder;

import com.dalralix.api.DataType;
import com.dalralix.api.IChartObject;
import com.dalralix.api.IChart;
import com.dalralix.api.IChartObjectFactory;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.LiveFeedListener;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.drawings.ChartObjectFactory;
import com.dalralix.charts.drawings.DrawingsManager;
import com.dalralix.charts.mappers.ChartMapper;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.tablebuilder.component.model.CandleDataTablePresentationModel;
import com.dalralix.charts.tablebuilder.component.model.TickDataTablePresentationModel;
import com.dalralix.ui.components.table.TableModificationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One chart: the data of its instrument and period type taken from the feed (candles, or ticks
 * for a tick chart), kept up to date from the live feed, its drawings and the table model that
 * lists its candles. The panel it is shown in draws it through {@link #getMapper}.
 */
public class Chart implements IChart {

    private static final Logger LOGGER = LoggerFactory.getLogger(Chart.class);

    /** Most bars (candles or ticks) a chart loads. */
    public static final int MAX_BARS = 1000;
    public static final int MIN_BAR_WIDTH = 1;
    public static final int MAX_BAR_WIDTH = 40;

    private final ChartState chartState;
    private final IFeedDataProvider feed;
    private final DrawingsManager drawingsManager;
    private final CandleDataTablePresentationModel tableModel;
    private final TickDataTablePresentationModel tickTableModel;
    private final ChartObjectFactory chartObjectFactory = new ChartObjectFactory();
    private final LiveFeedListener liveFeedListener;
    private volatile List<CandleData> candles = Collections.emptyList();
    private volatile List<TickData> ticks = Collections.emptyList();
    private int barWidth = 7;
    private int width = 800;
    private int height = 400;
    private Runnable repaintCallback;
    private PricePickingListener pricePickingListener;

    public Chart(ChartState chartState, IFeedDataProvider feed, TableModificationListener tableModificationListener) {
        this.chartState = chartState;
        this.feed = feed;
        this.drawingsManager = new DrawingsManager(this::getMapper, chartState.getHighlightRange());
        this.tableModel = new CandleDataTablePresentationModel(tableModificationListener);
        this.tickTableModel = new TickDataTablePresentationModel(tableModificationListener);
        this.liveFeedListener = new LiveFeedListener() {
            @Override
            public void newTick(Instrument instrument, TickData tick) {
                reload();
            }

            @Override
            public void newCandle(Instrument instrument, Period period, OfferSide side, long time, double open,
                    double close, double low, double high, double vol) {
            }
        };
    }

    public ChartState getChartState() {
        return chartState;
    }

    public DrawingsManager getDrawingsManager() {
        return drawingsManager;
    }

    /** Table model listing the chart's candles (for a tick chart, none). */
    public CandleDataTablePresentationModel getTableModel() {
        return tableModel;
    }

    /** Table model listing the chart's ticks (for a candle chart, none). */
    public TickDataTablePresentationModel getTickTableModel() {
        return tickTableModel;
    }

    /** Starts taking the instrument's live ticks and loads the data. */
    public void start() {
        feed.subscribeToLiveFeed(getInstrument(), liveFeedListener);
        reload();
    }

    public void stop() {
        feed.unsubscribeFromLiveFeed(getInstrument(), liveFeedListener);
    }

    /** Loads the chart's data from the feed again (after a tick or a change of what it shows). */
    public void reload() {
        Instrument instrument = getInstrument();
        long to = Math.max(feed.getLastTickTime(), 0);
        if (chartState.getDataType() == DataType.TICKS) {
            List<TickData> all = feed.getTicks(instrument, Long.MIN_VALUE, Long.MAX_VALUE);
            ticks = new ArrayList<>(all.subList(Math.max(0, all.size() - MAX_BARS), all.size()));
            candles = Collections.emptyList();
        } else {
            if (chartState.getDataType() != DataType.TIME_PERIOD_AGGREGATION) {
                LOGGER.warn("Chart " + chartState.getChartId() + ": " + chartState.getDataType()
                        + " is shown as candles of its base period");
            }
            Period period = chartState.getPeriod();
            long from = DataCacheUtils.getTimeForNCandlesBackFast(period, to, MAX_BARS);
            candles = feed.getCandles(instrument, period, chartState.getOfferSide(), from, to);
            ticks = Collections.emptyList();
        }
        List<CandleData> rows = candles;
        List<TickData> tickRows = ticks;
        Runnable update = () -> {
            tableModel.setData(new ArrayList<>(rows));
            tickTableModel.setData(new ArrayList<>(tickRows));
            repaint();
        };
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
        } else {
            SwingUtilities.invokeLater(update);
        }
    }

    public List<CandleData> getCandles() {
        return candles;
    }

    public List<TickData> getTicks() {
        return ticks;
    }

    /** Sets the size of the panel the chart is drawn on. */
    public void setSize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    public int getBarWidth() {
        return barWidth;
    }

    /** Zooms in (wider bars) or out; whether the width changed. */
    public boolean zoom(boolean in) {
        int newWidth = in ? Math.min(MAX_BAR_WIDTH, barWidth + 2) : Math.max(MIN_BAR_WIDTH, barWidth - 2);
        boolean changed = newWidth != barWidth;
        barWidth = newWidth;
        repaint();
        return changed;
    }

    /**
     * Mapper of the bars that fit the panel (the newest ones), the prices scaled between their
     * lowest and highest with a margin.
     */
    public ChartMapper getMapper() {
        boolean tickChart = chartState.getDataType() == DataType.TICKS;
        int count = tickChart ? ticks.size() : candles.size();
        int visible = Math.min(count, Math.max(1, width / barWidth));
        long[] times = new long[visible];
        double low = Double.MAX_VALUE;
        double high = -Double.MAX_VALUE;
        for (int i = 0; i < visible; i++) {
            int index = count - visible + i;
            if (tickChart) {
                TickData t = ticks.get(index);
                times[i] = t.getTime();
                low = Math.min(low, Math.min(t.getBid(), t.getAsk()));
                high = Math.max(high, Math.max(t.getBid(), t.getAsk()));
            } else {
                CandleData c = candles.get(index);
                times[i] = c.getTime();
                low = Math.min(low, c.getLow());
                high = Math.max(high, c.getHigh());
            }
        }
        if (visible == 0) {
            low = 0;
            high = 1;
        }
        double margin = (high - low) * 0.05;
        long interval = tickChart
                ? (visible > 1 ? Math.max(1, (times[visible - 1] - times[0]) / (visible - 1)) : 1000)
                : chartState.getPeriod().getInterval();
        return new ChartMapper(times, interval, barWidth, width, height, low - margin, high + margin);
    }

    public void setRepaintCallback(Runnable repaintCallback) {
        this.repaintCallback = repaintCallback;
    }

    public PricePickingListener getPricePickingListener() {
        return pricePickingListener;
    }

    @Override
    public Instrument getInstrument() {
        return chartState.getInstrument(0);
    }

    @Override
    public IFeedDescriptor getFeedDescriptor() {
        return chartState.getFeedDescriptor();
    }

    /** The chart's theme; the theme manager's current one when the chart has none of its own. */
    @Override
    public IChartTheme getTheme() {
        IChartTheme theme = chartState.getTheme();
        return theme != null ? theme : ChartThemeManager.getInstance().getTheme();
    }

    @Override
    public IChartObjectFactory getChartObjectFactory() {
        return chartObjectFactory;
    }

    @Override
    public IChartObject get(String key) {
        return drawingsManager.getDrawingByKey(key);
    }

    @Override
    public void add(IChartObject chartObject) {
        drawingsManager.addDrawing(chartObject, false);
        repaint();
    }

    @Override
    public void remove(IChartObject chartObject) {
        drawingsManager.removeDrawing(chartObject);
        repaint();
    }

    @Override
    public void repaint() {
        if (repaintCallback != null) {
            repaintCallback.run();
        }
    }

    /** While picking, the next click on the chart hands its price to the listener. */
    @Override
    public void switchPickingPriceMode(boolean picking, PricePickingListener listener) {
        this.pricePickingListener = picking ? listener : null;
    }
}
