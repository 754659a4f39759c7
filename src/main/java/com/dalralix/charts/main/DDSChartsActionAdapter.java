/*
 * Supplies a do-nothing implementation of DDSChartsActionListener: each callback here has an empty
 * body, so a subclass overrides only the chart events it reacts to and gets silent no-ops for the
 * rest. The adapter keeps no state and forwards nothing between callbacks. Related events, such as
 * single and bulk removals or the overloads with and without a sub-pane id, each reach a subclass
 * only through their own override.
 */
package com.dalralix.charts.main;

import com.dalralix.api.DataType;
import com.dalralix.api.Filter;
import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.ReversalAmount;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.drawings.IElliottWaveChartObject;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.interfaces.ChartLayer;
import com.dalralix.charts.main.interfaces.DDSChartsActionListener;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.OhlcState;

import java.util.List;

/**
 * Concrete rather than abstract, so it can be registered as is or extended anonymously with a
 * single overridden method.
 */
public class DDSChartsActionAdapter implements DDSChartsActionListener {

    @Override
    public void indicatorCreated(IndicatorWrapper indicator, int subPaneId) {
    }

    @Override
    public void indicatorAdded(IndicatorWrapper indicator, int subPaneId) {
    }

    @Override
    public void indicatorChanged(IndicatorWrapper indicator, int subPaneId, boolean manualUpdates) {
    }

    @Override
    public void indicatorRemoved(IndicatorWrapper indicator) {
    }

    /**
     * Not routed to indicatorRemoved for each element; a subclass that counts removals must
     * override this bulk form as well.
     */
    @Override
    public void indicatorsRemoved(List<IndicatorWrapper> indicators) {
    }

    @Override
    public void indicatorArranged(IndicatorWrapper indicator) {
    }

    @Override
    public void drawingCreated(IChartObject drawing) {
    }

    /**
     * Overload without a sub-pane id; overriding only the three-argument form below leaves calls
     * to this one as no-ops.
     */
    @Override
    public void drawingAdded(IChartObject drawing, boolean manualUpdates) {
    }

    @Override
    public void drawingAdded(int subPaneId, IChartObject drawing, boolean manualUpdates) {
    }

    /**
     * Pairs with the sub-pane overload below; neither one calls the other.
     */
    @Override
    public void drawingRemoved(IChartObject drawing) {
    }

    @Override
    public void drawingRemoved(int subPaneId, IChartObject drawing) {
    }

    /**
     * Bulk removal arrives here as one list, not as repeated drawingRemoved calls from this class.
     */
    @Override
    public void drawingsRemoved(List<IChartObject> drawings) {
    }

    /**
     * As with drawingAdded, the sub-pane overload below is separate and must be overridden on its
     * own.
     */
    @Override
    public void drawingChanged(IChartObject drawing, boolean manualUpdates) {
    }

    @Override
    public void drawingChanged(int subPaneId, IChartObject drawing, boolean manualUpdates) {
    }

    @Override
    public void drawingArranged(IChartObject drawing) {
    }

    @Override
    public void elliottWaveDegreeChanged(IElliottWaveChartObject elliottWave) {
    }

    @Override
    public void periodChanged(Period newPeriod) {
    }

    @Override
    public void offerSideChanged(OfferSide offerSide) {
    }

    @Override
    public void filterChanged(Filter filter) {
    }

    @Override
    public void candleTypeChanged(DataType.DataPresentationType candleType) {
    }

    @Override
    public void tickTypeChanged(DataType.DataPresentationType tickType) {
    }

    @Override
    public void mouseCursorVisibilityChanged(boolean visible) {
    }

    @Override
    public void mouseCrossCursorChanged(long time, double price, Instrument instrument) {
    }

    @Override
    public void lastCandleVisibilityChanged(boolean visible) {
    }

    @Override
    public void verticalChartMovementChanged(boolean moveUp) {
    }

    /**
     * Start of a measuring sequence whose updates arrive in measuringCandlesChanged and whose end
     * arrives in measuringCandlesEnded; the adapter keeps no state across the three, so a subclass
     * that needs the start point must store it itself.
     */
    @Override
    public void measuringCandlesStarted(long currentTime, double currentPrice, Instrument instrument) {
    }

    @Override
    public void measuringCandlesChanged(long currentTime, double currentPrice, Instrument instrument) {
    }

    @Override
    public void measuringCandlesEnded() {
    }

    @Override
    public void priceValuePicked(double currentPrice, Instrument instrument) {
    }

    @Override
    public void timeFrameMoved(boolean zoomToFitEnabled, long currentTime, int customRange) {
    }

    @Override
    public void customRangeSet(int candles, long currentTime, int customRange) {
    }

    /**
     * Zoom-out and zoom-in availability arrive as two independent flags, each through its own
     * callback.
     */
    @Override
    public void zoomOutEnabled(boolean zoomOutEnabled) {
    }

    @Override
    public void zoomInEnabled(boolean zoomInEnabled) {
    }

    @Override
    public void zoomToAreaChanged(boolean enabled) {
    }

    @Override
    public void instrumentAdded(int index, Instrument selectedInstrument, DataType.DataPresentationType dataPresentationType) {
    }

    @Override
    public void instrumentRemoved(int index, int instrumentsCount) {
    }

    @Override
    public void instrumentChanged(int index, Instrument selectedInstrument) {
    }

    @Override
    public void dataTypeChanged(DataType selectedDataType) {
    }

    @Override
    public void priceRangeChanged(PriceRange selectedPriceRange) {
    }

    @Override
    public void priceRangesPresentationTypeChanged(DataType.DataPresentationType priceRangePresentationType) {
    }

    @Override
    public void jForexPeriodChanged(JForexPeriod selectedJForexPeriod) {
    }

    @Override
    public void reversalAmountChanged(ReversalAmount reversalAmount) {
    }

    @Override
    public void pointAndFigurePresentationTypeChanged(DataType.DataPresentationType selectedDataPresentationType) {
    }

    @Override
    public void tickBarPresentationTypeChanged(DataType.DataPresentationType selectedDataPresentationType) {
    }

    @Override
    public void renkoPresentationTypeChanged(DataType.DataPresentationType selectedDataPresentationType) {
    }

    @Override
    public void nLineBreakPresentationTypeChanged(DataType.DataPresentationType selectedDataPresentationType) {
    }

    @Override
    public void kagiPresentationTypeChanged(DataType.DataPresentationType selectedDataPresentationType) {
    }

    /**
     * Receives the chart's persisted bean; nothing here reads or keeps it.
     */
    @Override
    public void chartClosed(ChartBean chartBean) {
    }

    /**
     * Both the new and the previous theme are passed, so an override can compare them without
     * tracking the old one itself.
     */
    @Override
    public void themeChanged(IChartTheme currentTheme, IChartTheme oldTheme) {
    }

    @Override
    public void instrumentVisibilityChanged(int instrumentIndex, boolean visible) {
    }

    @Override
    public void instrumentPresentationTypeChanged(int instrumentIndex, DataType.DataPresentationType presentationType) {
    }

    @Override
    public void percentModeChanged(boolean enabled) {
    }

    @Override
    public void volumeModeChanged(boolean visible) {
    }

    @Override
    public void layerVisibilityChanged(ChartLayer chartLayer, boolean visible) {
    }

    @Override
    public void zoomingChanged(float newZoomingBarWidth) {
    }

    @Override
    public void candleDoubleClicked(long candleTime) {
    }

    @Override
    public void ohlcStateChanged(OhlcState state) {
    }

    /**
     * Undo and redo availability each come with a description string; both values are ignored
     * here.
     */
    @Override
    public void undoActionEnabled(boolean enabled, String description) {
    }

    @Override
    public void redoActionEnabled(boolean enabled, String description) {
    }

    /**
     * Takes an untyped Object, so an override must check the runtime type before using it.
     */
    @Override
    public void tableDataModified(Object data) {
    }

}
