/*
 * Reuses the candle renderer's colouring but takes the trend from the line break row's rising flag
 * instead of open and close. Rows of any other type get null and default text.
 */
package com.dalralix.charts.tablebuilder.component.table.renderer;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.data.datacache.nlinebreak.LineBreakData;

public class LineBreakTableBackGroundRenderer extends CandleDataTableBackGroundRenderer {
    
    private static final long serialVersionUID = 1L;

    public LineBreakTableBackGroundRenderer(ChartState chartState) {
        super(chartState);
    }
    
    @Override
    protected Boolean detectTrend(Object rowData) {
        if (rowData instanceof LineBreakData) {
            return ((LineBreakData)rowData).isRising();
        }
        return null;
    }
}
