package com.dalralix.charts.tablebuilder.component.table.renderer;

import com.dalralix.charts.chartbuilder.ChartState;

/**
 * Renderer of the tick table: times and prices formatted as in the other chart tables; ticks have
 * no rising or falling colour.
 */
public class TickDataTableBackGroundRenderer extends AbstractDataTableBackgroundRenderer {

    private static final long serialVersionUID = 1L;

    public TickDataTableBackGroundRenderer(ChartState chartState) {
        super(chartState);
    }
}
