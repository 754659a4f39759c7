/*
 * Holds what a chart is opened with and saved as, plus runtime links (custom feed, histories,
 * notification sink, transfer handler, loading runnable, tester data) that are marked transient.
 * The data-type getters all read through jForexPeriod, and getPresentationType uses its data type
 * to pick one of eight presentation fields. Drawings and indicators stay null until they are set
 * or first added, and the needToSet methods test that null. Sub-panel settings are kept by id in
 * insertion order. getHistory prefers a directly given history and falls back to the first
 * instrument's entry in the histories map.
 */
package com.dalralix.charts.persistence;

import com.dalralix.api.DataType;
import com.dalralix.api.DataType.DataPresentationType;
import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.LineBreakLookback;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.feed.CalculationMethod;
import com.dalralix.api.feed.CreationPoint;
import com.dalralix.api.feed.DataInterpolationDescriptor;
import com.dalralix.api.feed.RenkoType;
import com.dalralix.api.impl.History;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.wrapper.InstantChartWidgetWrapper;
import com.dalralix.dds2.greed.util.INotificationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.TransferHandler;

/**
 * Everything a chart is opened with and saved as: its id, instruments, period type and side,
 * theme, drawings and indicators, presentation types and view options.
 */
public class ChartBean {

    private int id;
    /**
     * instrumentsCount is kept apart from the array's length. setInstruments leaves it unchanged,
     * while setInstrument raises it to cover the index it writes.
     */
    private Instrument[] instruments;
    private int instrumentsCount;
    private JForexPeriod jForexPeriod;
    private OfferSide offerSide;
    private boolean usePeriodTimeZone;
    private IChartTheme theme;
    private OhlcState ohlcState = OhlcState.DISABLED;
    private String customTitle;
    private boolean widgetToolbarVisible = true;
    private boolean autoShiftActive = true;
    /**
     * The default is 30 pixels.
     */
    private int chartShiftInPx = 30;
    private boolean verticalMovementEnabled;
    private boolean mouseCursorVisible = true;
    private boolean historicalTesterChart;
    private boolean readOnly;
    /**
     * Left null, getFeedDataProvider answers with the platform's default feed instead.
     */
    private IFeedDataProvider feedDataProvider;
    /**
     * The defaults for each data type: getPresentationType reads back the one that matches the
     * chart's data type.
     */
    private DataPresentationType timePeriodPresentationType = DataPresentationType.CANDLE;
    private DataPresentationType ticksPresentationType = DataPresentationType.LINE;
    private DataPresentationType priceRangePresentationType = DataPresentationType.CANDLE;
    private DataPresentationType pointAndFigurePresentationType = DataPresentationType.BOX;
    private DataPresentationType tickBarPresentationType = DataPresentationType.CANDLE;
    private DataPresentationType renkoPresentationType = DataPresentationType.BRICK;
    private DataPresentationType nLineBreakPresentationType = DataPresentationType.BOX;
    private DataPresentationType kagiPresentationType = DataPresentationType.LINE;
    /**
     * null means the saved drawings have not been put in yet, which is not the same as an empty
     * list; needToSetChartObjects tests exactly this.
     */
    private List<IChartObject> chartObjects;
    private List<IndicatorWrapper> indicatorWrappers;
    /**
     * Each bean creates this object, and the getter always returns the same object.
     */
    private InstantChartWidgetWrapper instantChartWidgetWrapper = new InstantChartWidgetWrapper();
    /**
     * The transient fields are runtime links, and Java serialization of the bean leaves them out.
     */
    private transient TransferHandler transferHandler;
    private transient Runnable startLoadingDataRunnable;
    /**
     * Keyed by sub-panel id. The LinkedHashMap keeps the order in which each id was first put,
     * which is the order getSubPanels returns.
     */
    private final Map<Integer, SubPanelBean> subPanels = new LinkedHashMap<>();
    /**
     * A history given directly, for example to a tester chart. When set, it takes precedence over
     * the histories map in getHistory.
     */
    private transient History history;
    private transient INotificationUtils notificationUtils;
    private transient Map<Instrument, History> histories;
    private long initialTime;
    private double initialDeposit;
    private transient Object strategyDataStorage;
    private transient Object chartSelectFromAPI;

    /**
     * Leaves instruments and jForexPeriod null, so both must be set before setInstrument or any
     * data-type getter is called.
     */
    public ChartBean() {
    }

    public ChartBean(int id, Instrument instrument, JForexPeriod jForexPeriod, OfferSide offerSide) {
        // Time zone use defaults to false.
        this(id, instrument, jForexPeriod, offerSide, false);
    }

    public ChartBean(int id, Instrument instrument, JForexPeriod jForexPeriod, OfferSide offerSide,
            boolean usePeriodTimeZone) {
        this.id = id;
        // A new chart starts with a single instrument, so the count is 1.
        this.instruments = new Instrument[] {instrument};
        this.instrumentsCount = 1;
        this.jForexPeriod = jForexPeriod;
        this.offerSide = offerSide;
        this.usePeriodTimeZone = usePeriodTimeZone;
    }

    /** A new chart of the instrument with the settings the user chose last. */
    public ChartBean(LastUsedChartBean lastUsed, Instrument instrument) {
        // Each chart built this way gets the next id from IdManager. Only the period, side, time
        // zone flag, time period and ticks presentation types and OHLC state come from the
        // last-used settings; everything else keeps the field defaults.
        this(IdManager.getInstance().getNextId(), instrument, lastUsed.getJForexPeriod(), lastUsed.getOfferSide(),
                lastUsed.isUsePeriodTimeZone());
        this.timePeriodPresentationType = lastUsed.getTimePeriodPresentationType();
        this.ticksPresentationType = lastUsed.getTicksPresentationType();
        this.ohlcState = lastUsed.getOhlcState();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Instrument[] getInstruments() {
        return instruments;
    }

    public void setInstruments(Instrument[] instruments) {
        this.instruments = instruments;
    }

    /** Puts the instrument at the index, growing the instruments when needed. */
    public void setInstrument(int index, Instrument instrument) {
        // The array grows only as far as the index. For example, with one instrument,
        // setInstrument(2, x) copies the array to length 3, leaves index 1 null, writes x at index
        // 2 and raises the count to 3.
        if (index >= instruments.length) {
            instruments = Arrays.copyOf(instruments, index + 1);
        }
        instruments[index] = instrument;
        instrumentsCount = Math.max(instrumentsCount, index + 1);
    }

    public int getInstrumentsCount() {
        return instrumentsCount;
    }

    public void setInstrumentsCount(int instrumentsCount) {
        this.instrumentsCount = instrumentsCount;
    }

    public JForexPeriod getJForexPeriod() {
        return jForexPeriod;
    }

    public void setJForexPeriod(JForexPeriod jForexPeriod) {
        this.jForexPeriod = jForexPeriod;
    }

    /**
     * This and the getters below need jForexPeriod set; with it null they throw
     * NullPointerException.
     */
    public DataType getDataType() {
        return jForexPeriod.getDataType();
    }

    public Period getPeriod() {
        return jForexPeriod.getPeriod();
    }

    public Period getTimeSession() {
        return jForexPeriod.getTimeSession();
    }

    public RenkoType getRenkoType() {
        return jForexPeriod.getRenkoType();
    }

    public LineBreakLookback getLineBreakLookback() {
        return jForexPeriod.getLineBreakLookback();
    }

    public CreationPoint getCreationPoint() {
        return jForexPeriod.getCreationPoint();
    }

    public CalculationMethod getCalculationMethod() {
        return jForexPeriod.getCalculationMethod();
    }

    public DataInterpolationDescriptor getDataInterpolationDescriptor() {
        return jForexPeriod.getInterpolationDescriptor();
    }

    public OfferSide getOfferSide() {
        return offerSide;
    }

    public void setOfferSide(OfferSide offerSide) {
        this.offerSide = offerSide;
    }

    public boolean isUsePeriodTimeZone() {
        return usePeriodTimeZone;
    }

    public void setUsePeriodTimeZone(boolean usePeriodTimeZone) {
        this.usePeriodTimeZone = usePeriodTimeZone;
    }

    public IChartTheme getTheme() {
        return theme;
    }

    public void setTheme(IChartTheme theme) {
        this.theme = theme;
    }

    public OhlcState getOhlcState() {
        return ohlcState;
    }

    public void setOhlcState(OhlcState ohlcState) {
        this.ohlcState = ohlcState;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public boolean isWidgetToolbarVisible() {
        return widgetToolbarVisible;
    }

    public void setWidgetToolbarVisible(boolean widgetToolbarVisible) {
        this.widgetToolbarVisible = widgetToolbarVisible;
    }

    /**
     * The value is autoboxed from the primitive field, so it is never null.
     */
    public Boolean getAutoShiftActiveAsBoolean() {
        return autoShiftActive;
    }

    public void setAutoShiftActive(boolean autoShiftActive) {
        this.autoShiftActive = autoShiftActive;
    }

    /** Switches the auto shift on for 1, off for any other value. */
    public void setAutoShiftActive(int autoShiftActive) {
        this.autoShiftActive = autoShiftActive == 1;
    }

    public int getChartShiftInPx() {
        return chartShiftInPx;
    }

    public void setChartShiftInPx(int chartShiftInPx) {
        this.chartShiftInPx = chartShiftInPx;
    }

    public Boolean getVerticalMovementEnabledAsBoolean() {
        return verticalMovementEnabled;
    }

    public void setVerticalMovementEnabled(boolean verticalMovementEnabled) {
        this.verticalMovementEnabled = verticalMovementEnabled;
    }

    /** 1 when the mouse cross cursor is shown, 0 when not. */
    public int getMouseCursorVisible() {
        return mouseCursorVisible ? 1 : 0;
    }

    public void setMouseCursorVisible(boolean mouseCursorVisible) {
        this.mouseCursorVisible = mouseCursorVisible;
    }

    public boolean isHistoricalTesterChart() {
        return historicalTesterChart;
    }

    public void setHistoricalTesterChart(boolean historicalTesterChart) {
        this.historicalTesterChart = historicalTesterChart;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** The feed the chart reads; the platform's when the chart has none of its own. */
    public IFeedDataProvider getFeedDataProvider() {
        // Setting null with setFeedDataProvider switches the chart back to the platform's default
        // feed.
        return feedDataProvider != null ? feedDataProvider : FeedDataProvider.getDefaultInstance();
    }

    public void setFeedDataProvider(IFeedDataProvider feedDataProvider) {
        this.feedDataProvider = feedDataProvider;
    }

    public DataPresentationType getTimePeriodPresentationType() {
        return timePeriodPresentationType;
    }

    public void setTimePeriodPresentationType(DataPresentationType type) {
        this.timePeriodPresentationType = type;
    }

    public DataPresentationType getTicksPresentationType() {
        return ticksPresentationType;
    }

    public void setTicksPresentationType(DataPresentationType type) {
        this.ticksPresentationType = type;
    }

    public DataPresentationType getPriceRangePresentationType() {
        return priceRangePresentationType;
    }

    public DataPresentationType getPointAndFigurePresentationType() {
        return pointAndFigurePresentationType;
    }

    public DataPresentationType getTickBarPresentationType() {
        return tickBarPresentationType;
    }

    public DataPresentationType getRenkoPresentationType() {
        return renkoPresentationType;
    }

    public DataPresentationType getNLineBreakPresentationType() {
        return nLineBreakPresentationType;
    }

    public DataPresentationType getKagiPresentationType() {
        return kagiPresentationType;
    }

    /** Presentation type of the chart's current data type. */
    public DataPresentationType getPresentationType() {
        // Each data type has its own field. For example, a RENKO chart that was never changed gets
        // BRICK. Time-period data and any type not listed fall through to the time period type.
        switch (getDataType()) {
            case TICKS:
                return ticksPresentationType;
            case PRICE_RANGE_AGGREGATION:
                return priceRangePresentationType;
            case POINT_AND_FIGURE:
                return pointAndFigurePresentationType;
            case TICK_BAR:
                return tickBarPresentationType;
            case RENKO:
                return renkoPresentationType;
            case LINE_BREAK:
                return nLineBreakPresentationType;
            case KAGI:
                return kagiPresentationType;
            default:
                return timePeriodPresentationType;
        }
    }

    /** True while the drawings saved with the chart have not been put into the bean yet. */
    public boolean needToSetChartObjects() {
        return chartObjects == null;
    }

    public List<IChartObject> getChartObjects() {
        // While the field is null, each call returns a new empty list that is not stored, so
        // adding to it changes nothing and needToSetChartObjects stays true. Use addChartObject
        // for that. Once the field is set, the stored list itself is returned.
        return chartObjects == null ? new ArrayList<>() : chartObjects;
    }

    public void setChartObjects(List<IChartObject> chartObjects) {
        // The list is copied, so later changes to the caller's list do not reach the bean. A null
        // argument makes the ArrayList constructor throw NullPointerException.
        this.chartObjects = new ArrayList<>(chartObjects);
    }

    public void addChartObject(IChartObject chartObject) {
        // The list is created on the first add, which also makes needToSetChartObjects false.
        if (chartObjects == null) {
            chartObjects = new ArrayList<>();
        }
        chartObjects.add(chartObject);
    }

    public boolean needToSetIndicatorWrappers() {
        // Same rule as for drawings: null means not yet set, and getIndicatorWrappers then returns
        // a new unstored list.
        return indicatorWrappers == null;
    }

    public List<IndicatorWrapper> getIndicatorWrappers() {
        return indicatorWrappers == null ? new ArrayList<>() : indicatorWrappers;
    }

    public void setIndicatorWrappers(List<IndicatorWrapper> indicatorWrappers) {
        this.indicatorWrappers = new ArrayList<>(indicatorWrappers);
    }

    public void addIndicatorWrapper(IndicatorWrapper indicatorWrapper) {
        if (indicatorWrappers == null) {
            indicatorWrappers = new ArrayList<>();
        }
        indicatorWrappers.add(indicatorWrapper);
    }

    /** The settings of the chart's indicator sub panels, in the order they are shown. */
    public List<SubPanelBean> getSubPanels() {
        // Returns a copy, so changing the returned list does not add or remove panels.
        return new ArrayList<>(subPanels.values());
    }

    /** The settings of the sub panel with the id; null when the chart has none. */
    public SubPanelBean getSubPanel(int subPanelId) {
        return subPanels.get(subPanelId);
    }

    /** Keeps the settings of the sub panel, in place of any kept before under its id. */
    public void setSubPanel(SubPanelBean subPanel) {
        // Replacing an existing id keeps that panel's original position, because LinkedHashMap
        // keeps insertion order when a key is put again.
        subPanels.put(subPanel.getId(), subPanel);
    }

    public void removeSubPanel(int subPanelId) {
        // Removing an id that is not kept does nothing.
        subPanels.remove(subPanelId);
    }

    /**
     * The history the chart's indicators read: the one given to the chart (tester charts), else
     * that of the chart's first instrument among the histories; null for the platform's history.
     */
    public History getHistory() {
        // The result is looked up on each call and not stored. For example, with history null and
        // histories {EUR/USD -> h}, a chart whose first instrument is EUR/USD gets h. An
        // instrument missing from the map gives null.
        if (history == null && histories != null && instruments != null && instruments.length > 0) {
            return histories.get(instruments[0]);
        }
        return history;
    }

    public void setHistory(History history) {
        this.history = history;
    }

    /** Where the chart's indicators post their messages; null for the platform's. */
    public INotificationUtils getNotificationUtils() {
        return notificationUtils;
    }

    public void setNotificationUtils(INotificationUtils notificationUtils) {
        this.notificationUtils = notificationUtils;
    }

    /** The history of each instrument of a tester chart; null for other charts. */
    public Map<Instrument, History> getHistories() {
        return histories;
    }

    public void setHistories(Map<Instrument, History> histories) {
        // The map is copied into a LinkedHashMap, so the source's iteration order is kept and
        // later changes to the caller's map are not seen.
        this.histories = histories == null ? null : new LinkedHashMap<>(histories);
    }

    /** The time a tester chart's test starts at. */
    public long getInitialTime() {
        return initialTime;
    }

    public void setInitialTime(long initialTime) {
        this.initialTime = initialTime;
    }

    /** The deposit a tester chart's test starts with. */
    public double getInitialDeposit() {
        return initialDeposit;
    }

    public void setInitialDeposit(double initialDeposit) {
        this.initialDeposit = initialDeposit;
    }

    /** What the tested strategy keeps for a tester chart, carried over when the chart is rebuilt. */
    public Object getStrategyDataStorage() {
        return strategyDataStorage;
    }

    public void setStrategyDataStorage(Object strategyDataStorage) {
        this.strategyDataStorage = strategyDataStorage;
    }

    /**
     * The main window's tabs and frames controller that selects the chart's tab or frame when the
     * API asks for the chart (typed loosely, the charts do not depend on the main window).
     */
    public Object getChartSelectFromAPI() {
        return chartSelectFromAPI;
    }

    public void setChartSelectFromAPI(Object chartSelectFromAPI) {
        this.chartSelectFromAPI = chartSelectFromAPI;
    }

    public InstantChartWidgetWrapper getInstantChartWidgetWrapper() {
        return instantChartWidgetWrapper;
    }

    public TransferHandler getTransferHandler() {
        return transferHandler;
    }

    public void setTransferHandler(TransferHandler transferHandler) {
        this.transferHandler = transferHandler;
    }

    public Runnable getStartLoadingDataRunnable() {
        return startLoadingDataRunnable;
    }

    public void setStartLoadingDataRunnable(Runnable startLoadingDataRunnable) {
        this.startLoadingDataRunnable = startLoadingDataRunnable;
    }

    @Override
    public String toString() {
        // Only the id, instruments, period and side are printed, not the view options.
        return "ChartBean[" + id + ", " + Arrays.toString(instruments) + ", " + jForexPeriod + ", " + offerSide + "]";
    }
}
