package com.dalralix.charts.chartbuilder;

/**
 * Repaints the parts of a chart's view after a change.
 */
public interface GuiRefresher {

    /** Repaints the main panel's content (bars, indicators, drawings). */
    void repaintMainContent();

    /** Lays out and repaints every panel of the chart: main panel, sub panels and axes. */
    void refreshAllContent();
}
