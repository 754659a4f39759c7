package com.dalralix.dds2.greed.gui.component.tree.nodes;

import java.net.URL;

/**
 * The chart templates shipped with the platform.
 */
public class CommonChartTemplatesNode extends ChartTemplatesGroupNode<CommonChartTemplateTreeNode> {

    public CommonChartTemplatesNode(ChartTemplatesNode parent) {
        super(parent, "tree.node.common.chart.templates");
    }

    /** The template loaded from that URL, or null. */
    public CommonChartTemplateTreeNode getChartTemplateTreeNode(URL url) {
        for (CommonChartTemplateTreeNode node : childNodes) {
            if (node.getURL().toString().equals(url.toString())) {
                return node;
            }
        }
        return null;
    }
}
