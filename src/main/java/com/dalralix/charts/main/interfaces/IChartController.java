package com.dalralix.charts.main.interfaces;

import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.listener.DisableEnableListener;
import com.dalralix.charts.main.ReversibleAction;

import java.util.List;

/**
 * The controller of one chart, as its panels, mouse handlers and pop-up panels use it.
 */
public interface IChartController {

    ChartState getChartState();

    List<IndicatorWrapper> getIndicators();

    /** Puts the indicator on the chart; whether it was added. */
    boolean addIndicator(IndicatorWrapper indicator, boolean manually);

    /** Whether the indicator was on the chart. */
    boolean removeIndicator(IndicatorWrapper indicator);

    /** Does the action and keeps it for undo; whether it was done. */
    boolean doAndRetainAction(ReversibleAction action);

    void setMouseCursorVisible(boolean visible);

    /** Told when the chart stops and starts taking user input again (while its data reloads). */
    void addDisabledEnableListener(DisableEnableListener listener);

    void hideIndicatorQuickSearchPanel();
}
