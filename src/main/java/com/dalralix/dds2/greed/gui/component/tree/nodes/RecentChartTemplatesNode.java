package com.dalralix.dds2.greed.gui.component.tree.nodes;

/**
 * Chart templates opened lately (hidden while empty); newest first.
 */
public class RecentChartTemplatesNode extends ChartTemplatesGroupNode<AbstractChartTemplateTreeNode> {

    public RecentChartTemplatesNode(ChartTemplatesNode parent) {
        super(parent, "tree.node.recent.chart.templates");
    }

    @Override
    protected int findNewIndex(AbstractChartTemplateTreeNode child) {
        return 0;
    }
}
