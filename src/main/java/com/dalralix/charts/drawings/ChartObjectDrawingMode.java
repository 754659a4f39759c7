package com.dalralix.charts.drawings;

/**
 * Where a chart object is being drawn: on its own panel, or as a global object on the main panel
 * that also shows it on the sub panels.
 */
public enum ChartObjectDrawingMode {
    DEFAULT,
    GLOBAL_ON_MAIN_WITH_SUBCHARTS,
    GLOBAL_ON_SUBCHART
}
