package com.dalralix.charts.wrapper;

import com.dalralix.api.IChart;

/**
 * A chart handed to a strategy or plugin through a wrapper; the wrapped chart is what settings
 * keep.
 */
public interface DelegatableChartWrapper {

    /** The chart the wrapper stands for. */
    IChart getDelegate();
}
