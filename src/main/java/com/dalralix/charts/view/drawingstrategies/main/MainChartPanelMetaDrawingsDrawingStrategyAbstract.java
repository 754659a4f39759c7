/*
 * Holds the collaborators a meta drawing strategy of the main panel works with: two formatters,
 * the chart state, the mouse controller's meta drawings state, the time and value mappers, and the
 * alert, order, drawing and indicator managers. Subclasses implement getInfoValues, which turns a
 * span from (timeFrom, valueFrom) to (timeTo, valueTo) into label and value rows. All fields are
 * final and set once in the constructor, with no setters.
 */
package com.dalralix.charts.view.drawingstrategies.main;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.chartbuilder.IAlertsDrawingManager;
import com.dalralix.charts.chartbuilder.MouseControllerMetaDrawingsState;
import com.dalralix.charts.drawings.IMainDrawingsManager;
import com.dalralix.charts.indicators.IndicatorsManagerImpl;
import com.dalralix.charts.mappers.time.ITimeToXMapper;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.orders.OrdersDrawingManager;
import com.dalralix.charts.utils.formatter.DateFormatter;
import com.dalralix.charts.utils.formatter.ValueFormatter;
import com.dalralix.util.Pair;

import java.util.List;

/**
 * Meta drawings (the measured span's info) of a chart's main panel. Subclasses tell the rows
 * shown for a span of their kind of data.
 */
public abstract class MainChartPanelMetaDrawingsDrawingStrategyAbstract {

    /**
     * Both formatters are private, unlike the other collaborators, so subclasses and outside
     * callers reach them only through getDateFormatter and getValueFormatter.
     */
    private final DateFormatter dateFormatter;
    private final ValueFormatter valueFormatter;
    protected final ChartState chartState;
    protected final MouseControllerMetaDrawingsState mouseControllerMetaDrawingsState;
    /**
     * The two mappers are protected so subclasses can turn the span's points into pixels or back
     * without a getter.
     */
    protected final ITimeToXMapper timeToXMapper;
    protected final IValueToYMapper valueToYMapper;
    /**
     * The alert, order, drawing and indicator managers are kept only for subclasses; nothing in
     * this class calls them.
     */
    protected final IAlertsDrawingManager alertsDrawingManager;
    protected final OrdersDrawingManager ordersDrawingManager;
    protected final IMainDrawingsManager mainDrawingsManager;
    protected final IndicatorsManagerImpl indicatorsManager;

    /**
     * Stores each argument as given, with no null checks, so a strategy keeps the same
     * collaborators for its whole life.
     */
    protected MainChartPanelMetaDrawingsDrawingStrategyAbstract(DateFormatter dateFormatter,
            ValueFormatter valueFormatter, ChartState chartState,
            MouseControllerMetaDrawingsState mouseControllerMetaDrawingsState, ITimeToXMapper timeToXMapper,
            IValueToYMapper valueToYMapper, IAlertsDrawingManager alertsDrawingManager,
            OrdersDrawingManager ordersDrawingManager, IMainDrawingsManager mainDrawingsManager,
            IndicatorsManagerImpl indicatorsManager) {
        this.dateFormatter = dateFormatter;
        this.valueFormatter = valueFormatter;
        this.chartState = chartState;
        this.mouseControllerMetaDrawingsState = mouseControllerMetaDrawingsState;
        this.timeToXMapper = timeToXMapper;
        this.valueToYMapper = valueToYMapper;
        this.alertsDrawingManager = alertsDrawingManager;
        this.ordersDrawingManager = ordersDrawingManager;
        this.mainDrawingsManager = mainDrawingsManager;
        this.indicatorsManager = indicatorsManager;
    }

    /** The rows (label, value) shown for the span between the two points. */
    protected abstract List<Pair<String, String>> getInfoValues(long timeFrom, double valueFrom, long timeTo,
            double valueTo);

    public DateFormatter getDateFormatter() {
        return dateFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
