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
import com.dalralix.charts.listener.ChartModeChangeListener;
import com.dalralix.charts.listener.ChartModeChangeListener.ChartMode;
import com.dalralix.charts.listener.DisableEnableListener;
import com.dalralix.charts.mappers.ChartMapper;
import com.dalralix.charts.mappers.time.ITimeToXMapper;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.tablebuilder.component.model.CandleDataTablePresentationModel;
import com.dalralix.charts.tablebuilder.component.model.TickDataTablePresentationModel;
import com.dalralix.ui.components.table.TableModificationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One chart: the data of its instrument and period type taken from the feed (candles, or ticks
 * for a tick chart), kept up to date from the live feed, its drawings and the table model that
 * lists its candles. The panel it is shown in draws it through {@link #getMapper}.
 */
public class Chart implements IChart, IMainOperationManager, IDataManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(Chart.class);

    /** Most bars (candles or ticks) a chart loads. */
    public static final int MAX_BARS = 1000;
    public static final int MIN_BAR_WIDTH = 1;
    public static final int MAX_BAR_WIDTH = 40;
    /** Time before its end a tick chart first takes the ticks of. */
    static final long TICK_HISTORY_SPAN = 3_600_000L;
    /** Longest time before its end a tick chart takes the ticks of. */
    static final long MAX_TICK_HISTORY_SPAN = 16 * TICK_HISTORY_SPAN;

    /**
     * Reloads the charts after new ticks, away from the thread the feed hands the ticks on; ticks
     * coming while a chart's reload waits make no further one.
     */
    private static final ExecutorService RELOADER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Chart reload");
        thread.setDaemon(true);
        return thread;
    });

    private final AtomicBoolean reloadPending = new AtomicBoolean();
    private final ChartState chartState;
    private final IFeedDataProvider feed;
    private final DrawingsManager drawingsManager;
    private final CandleDataTablePresentationModel tableModel;
    private final TickDataTablePresentationModel tickTableModel;
    private final ChartObjectFactory chartObjectFactory = new ChartObjectFactory();
    private final LiveFeedListener liveFeedListener;
    private volatile List<CandleData> candles = Collections.emptyList();
    /** Candles of the instruments overlaid on the chart (index 1 up) at the times of the chart's own. */
    private volatile Map<Integer, List<CandleData>> overlayCandles = Collections.emptyMap();
    private volatile List<TickData> ticks = Collections.emptyList();
    private int barWidth = 7;
    private int width = 800;
    private int height = 400;
    private Runnable repaintCallback;
    private PricePickingListener pricePickingListener;
    /** Time of the last bar shown when the chart is scrolled back; null while it follows the feed. */
    private volatile Long endTime;
    private volatile int margin;
    private volatile boolean zoomingToArea;
    private final List<DisableEnableListener> disableEnableListeners = new CopyOnWriteArrayList<>();
    private final List<ChartModeChangeListener> modeListeners = new CopyOnWriteArrayList<>();
    private volatile ChartMode mode = ChartMode.DEFAULT;
    /** How far the shown prices are moved from the automatic range (vertical movement). */
    private volatile double priceShift;
    /** By how much the automatic price range is stretched (1: not). */
    private volatile double priceScale = 1;
    /** Pixels of a drag not yet turned into whole bars. */
    private int pendingDragPixels;
    /** Maps times by the mapper of the moment (the bars shown change with every reload). */
    private final ITimeToXMapper timeToXMapper = new ITimeToXMapper() {
        @Override
        public float xt(long time) {
            return getMapper().xt(time);
        }

        @Override
        public float getPreciseXForTime(double time) {
            return getMapper().getPreciseXForTime(time);
        }

        @Override
        public long tx(int x, boolean stickToCandle) {
            return getMapper().tx(x, stickToCandle);
        }

        @Override
        public long getTime(int barIndex) {
            return getMapper().getTime(barIndex);
        }
    };

    public Chart(ChartState chartState, IFeedDataProvider feed, TableModificationListener tableModificationListener) {
        this.chartState = chartState;
        this.feed = feed;
        this.drawingsManager = new DrawingsManager(this::getMapper, chartState.getHighlightRange());
        this.drawingsManager.setBars(this::getBarsForDrawings);
        this.tableModel = new CandleDataTablePresentationModel(tableModificationListener);
        this.tickTableModel = new TickDataTablePresentationModel(tableModificationListener);
        this.liveFeedListener = new LiveFeedListener() {
            @Override
            public void newTick(Instrument instrument, TickData tick) {
                if (reloadPending.compareAndSet(false, true)) {
                    RELOADER.execute(() -> {
                        reloadPending.set(false);
                        reload(false);
                    });
                }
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

    /** The feed the chart's data come from. */
    public IFeedDataProvider getFeed() {
        return feed;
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

    /** Told when the chart stops taking user input while its data reloads, and when it takes it again. */
    public void addDisableEnableListener(DisableEnableListener listener) {
        disableEnableListeners.add(listener);
    }

    /** Loads the chart's data from the feed again (after a change of what it shows). */
    public void reload() {
        reload(true);
    }

    /**
     * Loads the data again; while it loads, the chart takes no user input when the listeners are
     * told (not for a new tick: the chart's controls stay usable while it follows the feed).
     */
    private synchronized void reload(boolean tellDisableEnableListeners) {
        List<DisableEnableListener> told = tellDisableEnableListeners ? disableEnableListeners : Collections.emptyList();
        for (DisableEnableListener listener : told) {
            listener.disabled();
        }
        Instrument instrument = getInstrument();
        Long shiftedTo = endTime;
        long to = shiftedTo != null ? shiftedTo : Math.max(feed.getLastTickTime(), 0);
        if (chartState.getDataType() == DataType.TICKS) {
            long end = shiftedTo != null ? to : Math.max(to, feed.getCurrentTime());
            List<TickData> all = loadTicks(instrument, end);
            ticks = new ArrayList<>(all.subList(Math.max(0, all.size() - MAX_BARS), all.size()));
            candles = Collections.emptyList();
            Map<Integer, List<CandleData>> overlays = new HashMap<>();
            for (int i = 1; i < chartState.getInstrumentsCount(); i++) {
                overlays.put(i, alignedTo(barsOf(ticks), barsOf(loadTicks(chartState.getInstrument(i), end))));
            }
            overlayCandles = overlays;
        } else {
            if (chartState.getDataType() != DataType.TIME_PERIOD_AGGREGATION) {
                LOGGER.warn("Chart " + chartState.getChartId() + ": " + chartState.getDataType()
                        + " is shown as candles of its base period");
            }
            Period period = chartState.getPeriod();
            long from = DataCacheUtils.getTimeForNCandlesBackFast(period, to, MAX_BARS);
            candles = feed.getCandles(instrument, period, chartState.getOfferSide(), from, to);
            Map<Integer, List<CandleData>> overlays = new HashMap<>();
            for (int i = 1; i < chartState.getInstrumentsCount(); i++) {
                overlays.put(i, alignedTo(candles, feed.getCandles(chartState.getInstrument(i), period,
                        chartState.getOfferSide(), from, to)));
            }
            overlayCandles = overlays;
            ticks = Collections.emptyList();
        }
        Runnable update = () -> {
            List<CandleData> rows = candles;
            List<TickData> tickRows = ticks;
            tableModel.setData(new ArrayList<>(rows));
            tickTableModel.setData(new ArrayList<>(tickRows));
            repaint();
            for (DisableEnableListener listener : told) {
                listener.enabled();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            update.run();
        } else {
            SwingUtilities.invokeLater(update);
        }
    }

    /**
     * The ticks up to the end: those of the last {@link #TICK_HISTORY_SPAN} before it, and of a span
     * twice as long each time while they are fewer than {@link #MAX_BARS}, up to
     * {@link #MAX_TICK_HISTORY_SPAN}.
     */
    private List<TickData> loadTicks(Instrument instrument, long end) {
        List<TickData> loaded;
        long span = TICK_HISTORY_SPAN;
        do {
            loaded = feed.getTicks(instrument, end - span, end);
            span *= 2;
        } while (loaded.size() < MAX_BARS && span <= MAX_TICK_HISTORY_SPAN);
        return loaded;
    }

    /**
     * Scrolls the chart back so that its last bar is the one at the time.
     *
     * @param margin free space in pixels to keep right of the last bar
     */
    public void shiftToTime(long time, int margin) {
        this.endTime = time;
        this.margin = Math.max(0, margin);
        reload();
    }

    /** Makes the chart follow the feed again, its newest bar last. */
    public void shiftToFront() {
        endTime = null;
        reload();
    }

    /** Whether the chart is scrolled back from the newest data. */
    public boolean isShifted() {
        return endTime != null;
    }

    /** Time of the last bar shown. */
    public long getEndTime() {
        Long shiftedTo = endTime;
        if (shiftedTo != null) {
            return shiftedTo;
        }
        List<CandleData> shownCandles = candles;
        List<TickData> shownTicks = ticks;
        if (!shownCandles.isEmpty()) {
            return shownCandles.get(shownCandles.size() - 1).getTime();
        }
        if (!shownTicks.isEmpty()) {
            return shownTicks.get(shownTicks.size() - 1).getTime();
        }
        return Math.max(feed.getLastTickTime(), 0);
    }

    /** Free space in pixels kept right of the last bar. */
    public int getMargin() {
        return margin;
    }

    public List<CandleData> getCandles() {
        return candles;
    }

    /** The candles of the chart's instrument at the index (0: its own); none while not loaded. */
    public List<CandleData> getCandles(int instrumentIndex) {
        return instrumentIndex == 0 ? candles : overlayCandles.getOrDefault(instrumentIndex, Collections.emptyList());
    }

    /** The other instrument's candles at the times of the chart's, one missing flat at the close of the last before it. */
    private static List<CandleData> alignedTo(List<CandleData> own, List<CandleData> other) {
        List<CandleData> aligned = new ArrayList<>();
        CandleData last = other.isEmpty() ? null : other.get(0);
        for (int i = 0, next = 0; last != null && i < own.size(); i++) {
            long time = own.get(i).getTime();
            for (; next < other.size() && other.get(next).getTime() <= time; next++) {
                last = other.get(next);
            }
            last = last.getTime() == time ? last
                    : new CandleData(time, last.getClose(), last.getClose(), last.getClose(), last.getClose(), 0);
            aligned.add(last);
        }
        return aligned;
    }

    /** The bars the drawings summarize: the candles, or for a tick chart each tick as a bar of its bid. */
    private List<CandleData> getBarsForDrawings() {
        return chartState.getDataType() != DataType.TICKS ? candles : barsOf(ticks);
    }

    /** Each tick as a bar of its bid. */
    private static List<CandleData> barsOf(List<TickData> ticks) {
        List<CandleData> bars = new ArrayList<>(ticks.size());
        for (TickData tick : ticks) {
            bars.add(new CandleData(tick.getTime(), tick.getBid(), tick.getBid(), tick.getBid(), tick.getBid(),
                    tick.getBidVolume()));
        }
        return bars;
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

    /** While set, the next drag on the chart selects the area to zoom to. */
    public boolean isZoomingToArea() {
        return zoomingToArea;
    }

    public void setZoomingToArea(boolean zoomingToArea) {
        this.zoomingToArea = zoomingToArea;
        setMode(zoomingToArea ? ChartMode.ZOOMING_TO_AREA : ChartMode.DEFAULT);
    }

    public void addChartModeChangeListener(ChartModeChangeListener listener) {
        modeListeners.add(listener);
    }

    public ChartMode getMode() {
        return mode;
    }

    /** Puts the chart into the mode and tells the listeners, when it was in another one. */
    public void setMode(ChartMode newMode) {
        if (mode == newMode) {
            return;
        }
        mode = newMode;
        for (ChartModeChangeListener listener : modeListeners) {
            listener.chartModeChanged(newMode);
        }
    }

    /**
     * Zooms so that the bars between the two x coordinates fill the panel, the bar at the right
     * one last.
     */
    public void zoomToArea(int x1, int x2) {
        ChartMapper mapper = getMapper();
        int left = Math.max(0, Math.min(x1, x2));
        int right = Math.min(width, Math.max(x1, x2));
        int bars = Math.max(1, (right - left) / barWidth);
        double lastTime = mapper.getPreciseTimeForX(right);
        barWidth = Math.max(MIN_BAR_WIDTH, Math.min(MAX_BAR_WIDTH, Math.max(1, width - margin) / bars));
        setZoomingToArea(false);
        if (lastTime >= 0) {
            shiftToTime((long) lastTime, margin);
        } else {
            repaint();
        }
    }

    /**
     * Mapper of the bars that fit the panel (the newest ones), the prices scaled between their
     * lowest and highest with a margin.
     */
    public ChartMapper getMapper() {
        return getMapper(0);
    }

    /** The mapper of the bars that fit the panel, the prices scaled by those of the chart's instrument at the index. */
    public ChartMapper getMapper(int instrumentIndex) {
        boolean tickChart = chartState.getDataType() == DataType.TICKS;
        boolean ownTicks = tickChart && instrumentIndex == 0;
        List<CandleData> candles = getCandles(instrumentIndex);
        List<TickData> ticks = this.ticks;
        int count = ownTicks ? ticks.size() : candles.size();
        int visible = Math.min(count, Math.max(1, (width - margin) / barWidth));
        long[] times = new long[visible];
        double low = Double.MAX_VALUE;
        double high = -Double.MAX_VALUE;
        for (int i = 0; i < visible; i++) {
            int index = count - visible + i;
            if (ownTicks) {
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
        double center = (low + high) / 2 + priceShift;
        double half = ((high - low) / 2 + margin) * priceScale;
        return new ChartMapper(times, interval, barWidth, width, height, center - half, center + half);
    }

    // ---- moving and scaling by the mouse and keys

    @Override
    public void moveTimeFrame(int xFrom, int xTo, int yFrom, int yTo, boolean newDragging, Integer instrumentIndex) {
        ChartMapper mapper = getMapper();
        if (newDragging) {
            pendingDragPixels = 0;
        }
        pendingDragPixels += xFrom - xTo;
        int bars = pendingDragPixels / barWidth;
        pendingDragPixels -= bars * barWidth;
        if (chartState.isVerticalChartMovementEnabled() && yFrom != yTo) {
            priceShift += mapper.vyPrecise(0, yFrom) - mapper.vyPrecise(0, yTo);
        }
        if (bars != 0) {
            moveTimeFrame(bars);
        } else {
            repaint();
        }
    }

    /** Moving past the newest data makes the chart follow the feed again. */
    @Override
    public void moveTimeFrame(int bars) {
        if (bars == 0) {
            return;
        }
        long newEnd = getEndTime() + bars * barInterval();
        if (newEnd >= feed.getLastTickTime()) {
            if (isShifted()) {
                shiftToFront();
            }
        } else {
            chartState.getChartBean().setAutoShiftActive(false);
            shiftToTime(newEnd, margin);
        }
    }

    @Override
    public void scaleTimeFrame(int steps, int x) {
        ChartMapper before = getMapper();
        long anchorTime = x < 0 ? 0 : before.tx(x, true);
        int newWidth = Math.max(MIN_BAR_WIDTH, Math.min(MAX_BAR_WIDTH, barWidth + steps));
        if (newWidth == barWidth) {
            return;
        }
        barWidth = newWidth;
        if (x >= 0 && isShifted()) {
            int barsRight = Math.max(0, (width - margin - x) / barWidth);
            shiftToTime(anchorTime + barsRight * barInterval(), margin);
        } else {
            repaint();
        }
    }

    @Override
    public void scaleMainChartView(int instrumentIndex, double share, int y) {
        ChartMapper before = getMapper();
        double factor = 1 + share;
        if (factor <= 0) {
            return;
        }
        priceScale = Math.max(0.01, Math.min(100, priceScale * factor));
        if (y >= 0) {
            double anchor = before.vyPrecise(instrumentIndex, y);
            double center = before.vyPrecise(instrumentIndex, (height - 1) / 2.0);
            priceShift += (anchor + (center - anchor) * factor) - center;
        }
        repaint();
    }

    /** Length of a bar in ms: the period's for candles, the mean gap for ticks. */
    private long barInterval() {
        if (chartState.getDataType() != DataType.TICKS) {
            return chartState.getPeriod().getInterval();
        }
        List<TickData> shown = ticks;
        return shown.size() > 1
                ? Math.max(1, (shown.get(shown.size() - 1).getTime() - shown.get(0).getTime()) / (shown.size() - 1))
                : 1000;
    }

    /** Maps times to x and back by the chart's bars of the moment. */
    public ITimeToXMapper getTimeToXMapper() {
        return timeToXMapper;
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
