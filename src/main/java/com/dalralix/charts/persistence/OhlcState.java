package com.dalralix.charts.persistence;

/**
 * How a chart shows the open/high/low/close values under the cursor: not at all, in a tooltip or
 * in a widget on the chart.
 */
public enum OhlcState {
    DISABLED,
    TOOLTIP,
    WIDGET
}
