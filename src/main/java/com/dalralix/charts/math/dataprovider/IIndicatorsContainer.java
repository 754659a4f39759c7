package com.dalralix.charts.math.dataprovider;

import com.dalralix.api.indicators.IndicatorWrapper;

import java.util.List;

/**
 * The indicators of one chart, and the factory of new ones for it.
 */
public interface IIndicatorsContainer {

    /** The chart's indicators. */
    List<IndicatorWrapper> getIndicators();

    /** A new wrapper of the registered indicator for the chart; null for an unknown name. */
    IndicatorWrapper createIndicator(String name);
}
