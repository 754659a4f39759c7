/*
 * Overlays the instrument picked from the menu on a chart. The inherited menu handling gives each
 * item its action command, and the lambda parses it. It then asks the charts controller, fetched
 * from the global context on every click, to add the instrument to this node's chart.
 */
package com.dalralix.dds2.greed.gui.component.tree.listeners;

import com.dalralix.api.Instrument;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;

import java.awt.event.ActionListener;

/**
 * "Add instrument" of a chart in the navigator: the chosen instrument is overlaid on the chart.
 */
public class AddInstrumentMenuListener extends CurrencyMenuListener {

    private final ChartTreeNode chartTreeNode;

    public AddInstrumentMenuListener(ChartTreeNode chartTreeNode) {
        this.chartTreeNode = chartTreeNode;
    }

    @Override
    protected ActionListener getActionListener() {
        return e -> {
            // A command that parses to no instrument yields null, and the click then does nothing.
            Instrument instrument = Instrument.fromString(e.getActionCommand());
            if (instrument != null) {
                DDSChartsController ddsChartsController = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
                ddsChartsController.addInstrument(chartTreeNode.getChartId(), instrument, null);
            }
        };
    }
}
