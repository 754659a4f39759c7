/*
 * Reuses the candle renderer's colouring but takes the trend from the Renko row's rising flag
 * instead of open and close. Rows of any other type get null and default text.
 */
package com.dalralix.charts.tablebuilder.component.table.renderer;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.data.datacache.nisonrenko.RenkoData;

public class RenkoTableBackGroundRenderer extends CandleDataTableBackGroundRenderer {
    
    private static final long serialVersionUID = 1L;

    public RenkoTableBackGroundRenderer(ChartState chartState) {
        super(chartState);
    }
    
    @Override
    protected Boolean detectTrend(Object rowData) {
        if (rowData instanceof RenkoData) {
            return ((RenkoData)rowData).isRising();
        }
        return null;
    }
}
