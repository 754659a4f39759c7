/*
 * Declares the callbacks a chart sends about its indicators, drawings, instruments, display
 * settings, zoom, cursor and undo or redo state. Being a plain interface with no state and no
 * default methods, it makes an implementer write every method. Listeners are added and removed per
 * chart id through the controller's addChartsActionListener and removeChartsActionListener.
 * Indicator and drawing events come as single-item, list and arrangement variants, and several
 * drawing events have overloads that also pass a sub panel id. themeChanged is the one callback
 * here that passes both the new and the previous value.
 */
package com.dalralix.charts.main.interfaces;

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
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.OhlcState;
import java.util.List;

/**
 * Told about what happens on a chart: indicators and drawings added, changed and removed, period,
 * instrument, offer side, theme, zoom and mode changes, and the chart being closed.
 */
public interface DDSChartsActionListener {

    void indicatorCreated(IndicatorWrapper indicator, int subPaneId);

    void indicatorAdded(IndicatorWrapper indicator, int subPaneId);

    void indicatorChanged(IndicatorWrapper indicator, int subPaneId, boolean manualUpdates);

    void indicatorRemoved(IndicatorWrapper indicator);

    /**
     * Reports a batch of removals in one call, while indicatorRemoved carries a single indicator;
     * drawingsRemoved follows the same pattern for drawings.
     */
    void indicatorsRemoved(List<IndicatorWrapper> indicators);

    void indicatorArranged(IndicatorWrapper indicator);

    /**
     * Unlike the drawingAdded overloads, this takes neither a manualUpdates flag nor a sub panel
     * id.
     */
    void drawingCreated(IChartObject drawing);

    void drawingAdded(IChartObject drawing, boolean manualUpdates);

    /**
     * Same event as the two-argument drawingAdded, with a sub panel id passed as well;
     * drawingRemoved and drawingChanged have matching pairs.
     */
    void drawingAdded(int subPaneId, IChartObject drawing, boolean manualUpdates);

    void drawingRemoved(IChartObject drawing);

    void drawingRemoved(int subPaneId, IChartObject drawing);

    void drawingsRemoved(List<IChartObject> drawings);

    void drawingChanged(IChartObject drawing, boolean manualUpdates);

    void drawingChanged(int subPaneId, IChartObject drawing, boolean manualUpdates);

    void drawingArranged(IChartObject drawing);

    void elliottWaveDegreeChanged(IElliottWaveChartObject elliottWave);

    void periodChanged(Period newPeriod);

    void offerSideChanged(OfferSide offerSide);

    void filterChanged(Filter filter);

    void candleTypeChanged(DataType.DataPresentationType candleType);

    void tickTypeChanged(DataType.DataPresentationType tickType);

    void mouseCursorVisibilityChanged(boolean visible);

    /**
     * Takes the same time, price and instrument arguments that the controller's
     * moveMouseCrossCursor accepts.
     */
    void mouseCrossCursorChanged(long time, double price, Instrument instrument);

    void lastCandleVisibilityChanged(boolean visible);

    void verticalChartMovementChanged(boolean moveUp);

    /**
     * Starts a measurement that measuringCandlesChanged updates and measuringCandlesEnded closes;
     * the first two take the same arguments as the controller's startMeasuringCandles and
     * moveMeasuringCandlesSecondPoint.
     */
    void measuringCandlesStarted(long currentTime, double currentPrice, Instrument instrument);

    void measuringCandlesChanged(long currentTime, double currentPrice, Instrument instrument);

    void measuringCandlesEnded();

    void priceValuePicked(double currentPrice, Instrument instrument);

    void timeFrameMoved(boolean zoomToFitEnabled, long currentTime, int customRange);

    void customRangeSet(int candles, long currentTime, int customRange);

    void zoomOutEnabled(boolean zoomOutEnabled);

    void zoomInEnabled(boolean zoomInEnabled);

    void zoomToAreaChanged(boolean enabled);

    void instrumentAdded(int index, Instrument selectedInstrument, DataType.DataPresentationType dataPresentationType);

    /**
     * Passes an index and an instrument count, whereas instrumentAdded passes the index, the new
     * instrument and its presentation type.
     */
    void instrumentRemoved(int index, int instrumentsCount);

    void instrumentChanged(int index, Instrument selectedInstrument);

    void dataTypeChanged(DataType selectedDataType);

    void priceRangeChanged(PriceRange selectedPriceRange);

    void priceRangesPresentationTypeChanged(DataType.DataPresentationType priceRangePresentationType);

    void jForexPeriodChanged(JForexPeriod selectedJForexPeriod);

    void reversalAmountChanged(ReversalAmount reversalAmount);

    void pointAndFigurePresentationTypeChanged(DataType.DataPresentationType selectedDataPresentationType);

    void tickBarPresentationTypeChanged(DataType.DataPresentationType selectedDataPresentationType);

    void renkoPresentationTypeChanged(DataType.DataPresentationType selectedDataPresentationType);

    void nLineBreakPresentationTypeChanged(DataType.DataPresentationType selectedDataPresentationType);

    void kagiPresentationTypeChanged(DataType.DataPresentationType selectedDataPresentationType);

    void chartClosed(ChartBean chartBean);

    void themeChanged(IChartTheme currentTheme, IChartTheme oldTheme);

    void instrumentVisibilityChanged(int instrumentIndex, boolean visible);

    void instrumentPresentationTypeChanged(int instrumentIndex, DataType.DataPresentationType presentationType);

    void percentModeChanged(boolean enabled);

    void volumeModeChanged(boolean visible);

    void layerVisibilityChanged(ChartLayer chartLayer, boolean visible);

    void zoomingChanged(float newZoomingBarWidth);

    void candleDoubleClicked(long candleTime);

    void ohlcStateChanged(OhlcState state);

    void undoActionEnabled(boolean enabled, String description);

    void redoActionEnabled(boolean enabled, String description);

    void tableDataModified(Object data);
}
