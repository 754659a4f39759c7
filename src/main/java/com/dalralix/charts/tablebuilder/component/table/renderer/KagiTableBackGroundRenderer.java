/*
 * Reuses the candle renderer's colouring but takes the trend from the Kagi row's own rising flag.
 * Rows of any other type get null, and so the table's default text colour.
 */
package com.dalralix.charts.tablebuilder.component.table.renderer;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.data.datacache.kagi.KagiData;

public class KagiTableBackGroundRenderer extends CandleDataTableBackGroundRenderer {
    
    private static final long serialVersionUID = 1L;

    public KagiTableBackGroundRenderer(ChartState chartState) {
        super(chartState);
    }
    
    @Override
    protected Boolean detectTrend(Object rowData) {
        if (rowData instanceof KagiData) {
            return ((KagiData)rowData).isRising();
        }
        return null;
    }
}
