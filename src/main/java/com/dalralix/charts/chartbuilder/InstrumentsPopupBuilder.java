package com.dalralix.charts.chartbuilder;

import com.dalralix.charts.main.interfaces.DDSChartsController;

import javax.swing.JPopupMenu;

/**
 * Builds the popup menu of an additional instrument of a chart, shown when its bars are
 * right-clicked.
 */
public class InstrumentsPopupBuilder {

    private final DDSChartsController chartsController;
    private final int chartId;

    public InstrumentsPopupBuilder(DDSChartsController chartsController, int chartId) {
        this.chartsController = chartsController;
        this.chartId = chartId;
    }

    /** The popup of the chart's instrument at the index. */
    public JPopupMenu createPopup(int instrumentIndex) {
        return chartsController.createPopupMenuForInstrument(chartId, instrumentIndex);
    }
}
