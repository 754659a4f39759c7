package com.dalralix.charts.drawings;

import com.dalralix.charts.data.datacache.CandleData;

import java.util.List;

/**
 * A drawing that shows something of the chart's bars; the chart hands it its bars of the moment
 * before each paint.
 */
public interface IBarsChartObject {

    /** The chart's bars in time order (for a tick chart, one per tick). */
    void setBars(List<CandleData> bars);
}
