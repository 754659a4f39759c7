package com.dalralix.charts.chartbuilder;

/**
 * The state of what the mouse draws over a chart besides its drawings (the measured span, the
 * cross cursor), shared by the drawing strategies of the chart's panels.
 */
public class MouseControllerMetaDrawingsState {
}
