/*
 * Switches an open chart to a fixed period chosen in the navigator. Each listener instance is
 * built for one period and one chart node. On a click it looks up the chart widget by the node's
 * chart id, changes the widget's period and then stores that period in the node, whose name
 * displays it.
 */
package com.dalralix.dds2.greed.gui.component.tree.listeners;

import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Change period" item of a chart in the navigator: the chart switches to the period, the node
 * shows it.
 */
public class ChangePeriodActionListener implements ActionListener {

    private final IChartTabsAndFramesController chartTabsAndFramesController;
    private final JForexPeriod period;
    private final ChartTreeNode chartTreeNode;

    public ChangePeriodActionListener(IChartTabsAndFramesController chartTabsAndFramesController, JForexPeriod period,
            ChartTreeNode chartTreeNode) {
        this.chartTabsAndFramesController = chartTabsAndFramesController;
        this.period = period;
        this.chartTreeNode = chartTreeNode;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ChartWidget chartWidget = chartTabsAndFramesController.getChartPanelByPanelId(chartTreeNode.getChartId());
        // When no widget is found for the id, neither the chart nor the node changes, so the
        // node's label never names a period the chart was not switched to.
        if (chartWidget != null) {
            chartWidget.changePeriod(period);
            chartTreeNode.setJForexPeriod(period);
        }
    }
}
