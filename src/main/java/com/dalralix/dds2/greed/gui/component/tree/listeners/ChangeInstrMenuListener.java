/*
 * Swaps a chart's main instrument for the one picked from the menu. The click's action command is
 * parsed, and the charts controller replaces the instrument at index 0 of this node's chart. The
 * node then records the new instrument, and the chart's dockable gets its header refreshed, so the
 * navigator and the tab both follow.
 */
package com.dalralix.dds2.greed.gui.component.tree.listeners;

import com.dalralix.api.Instrument;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;

import java.awt.event.ActionListener;

/**
 * "Change instrument" of a chart in the navigator: the chart's own (first) instrument is replaced
 * by the chosen one, the node and the chart's tab follow.
 */
public class ChangeInstrMenuListener extends CurrencyMenuListener {

    private final IChartTabsAndFramesController chartTabsAndFramesController;
    private final ChartTreeNode chartTreeNode;

    public ChangeInstrMenuListener(IChartTabsAndFramesController chartTabsAndFramesController, ChartTreeNode chartTreeNode) {
        this.chartTabsAndFramesController = chartTabsAndFramesController;
        this.chartTreeNode = chartTreeNode;
    }

    @Override
    protected ActionListener getActionListener() {
        return e -> {
            Instrument instrument = Instrument.fromString(e.getActionCommand());
            // An unparsable command, or picking the instrument the node already holds, ends here,
            // so no redundant change or header refresh happens.
            if (instrument == null || instrument.equals(chartTreeNode.getInstrument())) {
                return;
            }
            DDSChartsController ddsChartsController = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
            ddsChartsController.changeInstrument(chartTreeNode.getChartId(), 0, instrument);
            chartTreeNode.setInstrument(instrument);
            // The dockable is looked up by the same chart id that names the chart to the
            // controller.
            chartTabsAndFramesController.updateChartHeader(chartTabsAndFramesController.getDockable(chartTreeNode.getChartId()));
        };
    }
}
