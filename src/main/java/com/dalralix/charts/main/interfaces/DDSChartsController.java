package com.dalralix.charts.main.interfaces;

import com.dalralix.api.DataType;
import com.dalralix.api.Filter;
import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.listener.ChartModeChangeListener;
import com.dalralix.charts.listener.DisableEnableListener;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IChartSettingsStorage;
import com.dalralix.charts.persistence.OhlcState;
import com.dalralix.charts.persistence.SubPanelBean;
import com.dalralix.charts.view.swing.AbstractChartPanelView;

import java.awt.Point;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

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

    /** Told when the chart stops taking user input (while its data reloads) and takes it again. */
    void addEnableDisableListener(int chartId, DisableEnableListener listener);

    /** Told when the chart enters or leaves a drawing, zooming or measuring mode. */
    void addChartModeChangeListener(int chartId, ChartModeChangeListener listener);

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

    /** Whether the state changed. */
    boolean switchOhlcState(int chartId, OhlcState ohlcState);

    /** Does the action and keeps it for undo. */
    boolean doAndRetainAction(int chartId, ReversibleAction action);

    /** Keeps an action already done for undo. */
    void retainAction(int chartId, ReversibleAction action);

    /** Loads the chart's data again and repaints it. */
    void refreshContent(int chartId);

    List<IndicatorWrapper> getIndicators(int chartId);

    /** The chart's indicators on the sub panel (-1: the main panel). */
    List<IndicatorWrapper> getIndicators(int chartId, int subPanelId);

    /** Puts the indicator on the chart, on the sub panel it names; whether it was added. */
    boolean addIndicator(int chartId, IndicatorWrapper indicator, boolean manually);

    /** Puts the indicator on the sub panel of the chart; whether it was added. */
    boolean addIndicator(int chartId, int subPanelId, IndicatorWrapper indicator, boolean manually);

    /** The indicators added. */
    List<IndicatorWrapper> addIndicators(int chartId, List<IndicatorWrapper> indicators, boolean manually);

    /** Whether the indicator was on the chart. */
    boolean removeIndicator(int chartId, IndicatorWrapper indicator);

    /** The indicators that were on the chart. */
    List<IndicatorWrapper> removeIndicators(int chartId, List<IndicatorWrapper> indicators);

    List<IndicatorWrapper> removeAllIndicators(int chartId);

    /**
     * Draws the indicator again with its changed settings, on the sub panel; whether it is on the
     * chart.
     */
    boolean refreshIndicator(int chartId, int subPanelId, IndicatorWrapper indicator);

    /** Moves the sub panel just before (or after) the target one. */
    void moveSubPanel(int chartId, int subPanelId, int targetSubPanelId, boolean after);

    /** Gives the sub panel the settings (height, state, indicator order). */
    void applySubPanelSettings(int chartId, int subPanelId, SubPanelBean settings);

    /** The drawings of the indicator on the sub panel. */
    List<IChartObject> getSubChartDrawings(int chartId, int subPanelId, int indicatorId);

    /** Lets the user edit the indicator's inputs; the change is applied on OK. */
    void showEditIndicatorDialog(int chartId, int subPanelId, IndicatorWrapper indicator);

    /**
     * Lets the user choose indicators to put on the chart.
     *
     * @param addedIndicators gets the indicators chosen
     * @return 1 when indicators were added, 0 when none
     */
    int showAddIndicatorDialog(int chartId, int subPanelId, boolean manually, List<IndicatorWrapper> addedIndicators);

    IndicatorWrapper getSelectedIndicator(int chartId);

    IndicatorWrapper getHighlightedIndicator(int chartId);

    /** Removes the drawings; those that were on the chart. */
    List<IChartObject> removeDrawings(int chartId, List<IChartObject> drawings);

    /** A copy of the drawing (with a key of its own) put on the chart; null when not added. */
    IChartObject cloneDrawing(int chartId, IChartObject drawing, int subPanelId);

    /** The drawing from another chart put on this one as a copy; null when not added. */
    IChartObject pasteDrawing(int chartId, IChartObject drawing, int subPanelId);

    List<IChartObject> getSelectedDrawings(int chartId);

    void setSelectedDrawings(int chartId, List<IChartObject> drawings);

    IChartObject getHighlightedDrawing(int chartId);

    /** The popup menu for the chart's drawings (several when multiple). */
    JPopupMenu createPopupMenuForDrawings(int chartId, List<IChartObject> drawings, JComponent invoker, boolean multiple);

    /** The popup menu for the chart's instrument at the index. */
    JPopupMenu createPopupMenuForInstrument(int chartId, int instrumentIndex);

    /** Removes the chart's instrument at the index (not the main one). */
    void removeInstrument(int chartId, int instrumentIndex);

    /** Where a drop at the point on the screen goes; null when the chart is not shown. */
    AbstractChartPanelView.DropLocation getChartPanelDropLocation(int chartId, Point point);

    /** Scrolls the chart so that its last bar is at the time, with the margin in pixels. */
    void shiftChartToTime(int chartId, long time, int margin);

    /**
     * Switches following the newest data on or off.
     *
     * @param reload whether the chart goes to the newest data straight away
     */
    void shiftChartToFront(int chartId, boolean active, boolean reload);

    boolean isChartShiftActive(int chartId);

    /** Time of the chart's last bar shown. */
    long getEndTime(int chartId);

    /** Free space in pixels right of the chart's last bar. */
    int getMargin(int chartId);

    /** Shows the mouse cross cursor of the chart at the time and price (from another chart). */
    void moveMouseCrossCursor(int chartId, long time, double price, Instrument instrument);

    void startMeasuringCandles(int chartId, long time, double price, Instrument instrument);

    void moveMeasuringCandlesSecondPoint(int chartId, long time, double price, Instrument instrument);

    void stopMeasuringCandles(int chartId);

    /** The open charts. */
    List<IChart> getICharts();

    IChartSettingsStorage getChartSettingsStorage();

    /** Orders the chart's indicators by their display order. */
    void sortIndicatorsByDisplayOrder(int chartId);

    /** A sub panel id that no indicator of the chart uses and that is not handed out again. */
    int getUniqueUnreservedSubPanelId(int chartId);

    void setVerticalChartMovementEnabled(int chartId, boolean enabled);
}
