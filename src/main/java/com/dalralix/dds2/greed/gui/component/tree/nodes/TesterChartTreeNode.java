/*
 * Chart node for a tester chart. Its name is the inherited chart name with "* " in front.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.Instrument;
import com.dalralix.charts.data.datacache.JForexPeriod;

public class TesterChartTreeNode extends ChartTreeNode {

    TesterChartTreeNode(int chartPanelId, Instrument instrument, JForexPeriod jForexPeriod, WorkspaceTreeNode parent) {
        super(chartPanelId, instrument, jForexPeriod, parent);
    }

    @Override
    public String getName() {
        return "* " + super.getName();
    }

}
