package com.dalralix.charts.main.interfaces;

import com.dalralix.api.DataType;
import com.dalralix.api.Filter;
import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.OhlcState;

import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

/**
 * The platform's charts: opens and closes them by id and lets the rest of the platform read and
 * change what they show and the drawings on them.
 */
public interface DDSChartsController {

    /**
     * The component of the chart with the bean's id, made from the bean when there is none yet.
     *
     * @param workspaceHelper the workspace of the layout the chart is opened in
     */
    JComponent createNewChartOrGetById(ChartBean chartBean, Object workspaceHelper);

    void removeChart(int chartId);

    /** The chart's bean with what the chart shows now. */
    ChartBean synchronizeAndGetChartBean(int chartId);

    /** Loads the chart's data and starts following the live feed. */
    void startLoadingData(int chartId, Boolean autoShiftActive, int chartShiftInPx);

    void addChartsActionListener(int chartId, DDSChartsActionListener listener);

    void removeChartsActionListener(int chartId, DDSChartsActionListener listener);

    void addProgressListener(int chartId, ProgressListener listener);

    /** Puts the drawings on the chart; the ones added. */
    List<IChartObject> addDrawings(int chartId, List<IChartObject> drawings, boolean manually);

    List<IChartObject> getAllDrawings(int chartId);

    List<IChartObject> getMainChartDrawings(int chartId);

    List<IChartObject> removeAllDrawings(int chartId, boolean dontRemoveOHLC);

    Instrument[] getInstruments(int chartId);

    /** The instruments shown on any open chart (what the instrument manager must keep subscribed). */
    Set<Instrument> getAllChartInstruments();

    int getInstrumentsCount(int chartId);

    void changeInstrument(int chartId, int index, Instrument instrument);

    /** Adds one more instrument to the chart, shown as the presentation type (the chart's when null). */
    void addInstrument(int chartId, Instrument instrument, DataType.DataPresentationType presentationType);

    /** Orders the chart's drawings by their display order (lower ones drawn first). */
    void sortDrawingsByDisplayOrder(int chartId);

    /** The filter of flat candles the platform's charts use. */
    Filter getFilter();

    boolean isHistoricalTesterChart(int chartId);

    void switchOhlcState(int chartId, OhlcState ohlcState);

    /** Does the action and keeps it for undo. */
    boolean doAndRetainAction(int chartId, ReversibleAction action);

    /** Keeps an action already done for undo. */
    void retainAction(int chartId, ReversibleAction action);

    /** Loads the chart's data again and repaints it. */
    void refreshContent(int chartId);

    List<IndicatorWrapper> getIndicators(int chartId);

    void addIndicator(int chartId, IndicatorWrapper indicator, boolean manually);

    /** Puts the indicator on the sub panel of the chart. */
    void addIndicator(int chartId, int subPanelId, IndicatorWrapper indicator, boolean manually);

    void addIndicators(int chartId, List<IndicatorWrapper> indicators, boolean manually);

    void removeIndicator(int chartId, IndicatorWrapper indicator);

    void removeIndicators(int chartId, List<IndicatorWrapper> indicators);

    void removeAllIndicators(int chartId);

    /** Orders the chart's indicators by their display order. */
    void sortIndicatorsByDisplayOrder(int chartId);

    /** A sub panel id that no indicator of the chart uses and that is not handed out again. */
    int getUniqueUnreservedSubPanelId(int chartId);

    void setVerticalChartMovementEnabled(int chartId, boolean enabled);
}
