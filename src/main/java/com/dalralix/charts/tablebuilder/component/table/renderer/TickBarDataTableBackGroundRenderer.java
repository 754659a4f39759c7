/*
 * Overrides nothing, so rows are coloured exactly as the candle renderer does, by comparing open
 * with close.
 */
package com.dalralix.charts.tablebuilder.component.table.renderer;

import com.dalralix.charts.chartbuilder.ChartState;

public class TickBarDataTableBackGroundRenderer extends CandleDataTableBackGroundRenderer {
    
    private static final long serialVersionUID = 1L;

    public TickBarDataTableBackGroundRenderer(ChartState chartState) {
        super(chartState);
    }
}
