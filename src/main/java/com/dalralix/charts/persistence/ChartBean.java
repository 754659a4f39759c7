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
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.wrapper.InstantChartWidgetWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Everything a chart is opened with and saved as: its id, instruments, period type and side,
 * theme, drawings and indicators, presentation types and view options.
 */
public class ChartBean {

    private int id;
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
    private int chartShiftInPx = 30;
    private boolean verticalMovementEnabled;
    private boolean mouseCursorVisible = true;
    private boolean historicalTesterChart;
    private boolean readOnly;
    private IFeedDataProvider feedDataProvider;
    private DataPresentationType timePeriodPresentationType = DataPresentationType.CANDLE;
    private DataPresentationType ticksPresentationType = DataPresentationType.LINE;
    private DataPresentationType priceRangePresentationType = DataPresentationType.CANDLE;
    private DataPresentationType pointAndFigurePresentationType = DataPresentationType.BOX;
    private DataPresentationType tickBarPresentationType = DataPresentationType.CANDLE;
    private DataPresentationType renkoPresentationType = DataPresentationType.BRICK;
    private DataPresentationType nLineBreakPresentationType = DataPresentationType.BOX;
    private DataPresentationType kagiPresentationType = DataPresentationType.LINE;
    private List<IChartObject> chartObjects;
    private List<IndicatorWrapper> indicatorWrappers;
    private InstantChartWidgetWrapper instantChartWidgetWrapper = new InstantChartWidgetWrapper();
    private transient TransferHandler transferHandler;
    private transient Runnable startLoadingDataRunnable;

    public ChartBean() {
    }

    public ChartBean(int id, Instrument instrument, JForexPeriod jForexPeriod, OfferSide offerSide) {
        this(id, instrument, jForexPeriod, offerSide, false);
    }

    public ChartBean(int id, Instrument instrument, JForexPeriod jForexPeriod, OfferSide offerSide,
            boolean usePeriodTimeZone) {
        this.id = id;
        this.instruments = new Instrument[] {instrument};
        this.instrumentsCount = 1;
        this.jForexPeriod = jForexPeriod;
        this.offerSide = offerSide;
        this.usePeriodTimeZone = usePeriodTimeZone;
    }

    /** A new chart of the instrument with the settings the user chose last. */
    public ChartBean(LastUsedChartBean lastUsed, Instrument instrument) {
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

    public Boolean getAutoShiftActiveAsBoolean() {
        return autoShiftActive;
    }

    public void setAutoShiftActive(boolean autoShiftActive) {
        this.autoShiftActive = autoShiftActive;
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

    public Boolean getMouseCursorVisible() {
        return mouseCursorVisible;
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
        return feedDataProvider;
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
        return chartObjects == null ? new ArrayList<>() : chartObjects;
    }

    public void setChartObjects(List<IChartObject> chartObjects) {
        this.chartObjects = new ArrayList<>(chartObjects);
    }

    public void addChartObject(IChartObject chartObject) {
        if (chartObjects == null) {
            chartObjects = new ArrayList<>();
        }
        chartObjects.add(chartObject);
    }

    public boolean needToSetIndicatorWrappers() {
        return indicatorWrappers == null;
    }

    public List<IndicatorWrapper> getIndicatorWrappers() {
        return indicatorWrappers == null ? new ArrayList<>() : indicatorWrappers;
    }

    public void setIndicatorWrappers(List<IndicatorWrapper> indicatorWrappers) {
        this.indicatorWrappers = new ArrayList<>(indicatorWrappers);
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
        return "ChartBean[" + id + ", " + Arrays.toString(instruments) + ", " + jForexPeriod + ", " + offerSide + "]";
    }
}
