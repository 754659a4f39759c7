package com.dalralix.charts.chartbuilder;

/**
 * The price alerts drawn on a chart, as its drawing strategies hold them.
 */
public interface IAlertsDrawingManager {
}
