/*
 * Reuses the candle renderer's colouring, but the point-and-figure row's rising flag, not open
 * versus close, decides green or red. Rows of any other type get null and the table's default
 * colour.
 */
package com.dalralix.charts.tablebuilder.component.table.renderer;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.data.datacache.pnf.PointAndFigureData;

public class PointAndFigureDataTableBackGroundRenderer extends CandleDataTableBackGroundRenderer {
    
    private static final long serialVersionUID = 1L;

    public PointAndFigureDataTableBackGroundRenderer(ChartState chartState) {
        super(chartState);
    }
    
    @Override
    protected Boolean detectTrend(Object rowData) {
        if (rowData instanceof PointAndFigureData) {
            return ((PointAndFigureData)rowData).isRising();
        }
        return null;
    }
}
