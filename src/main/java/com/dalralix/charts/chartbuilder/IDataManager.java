package com.dalralix.charts.chartbuilder;

/**
 * The data of a chart, as its operations see it.
 */
public interface IDataManager {

    /** Loads the chart's data again, for what the chart shows now (after a change of its size or range). */
    void reload();
}
