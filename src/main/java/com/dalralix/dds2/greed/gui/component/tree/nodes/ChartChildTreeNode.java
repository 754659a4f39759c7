package com.dalralix.dds2.greed.gui.component.tree.nodes;

/**
 * A node under a chart: one of its indicators, drawings or overlaid instruments. Its parent is
 * always the {@link ChartTreeNode}.
 */
public abstract class ChartChildTreeNode extends WorkspaceTreeNode {

    protected ChartChildTreeNode(String name, ChartTreeNode parent) {
        super(false, name);
        setParent(parent);
    }

    @Override
    public ChartTreeNode getParent() {
        return (ChartTreeNode) super.getParent();
    }

    /** The id of the chart panel this node belongs to. */
    public int getChartId() {
        return getParent().getChartId();
    }
}
