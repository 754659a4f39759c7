package com.dalralix.dds2.greed.gui.component.tree.nodes;

/**
 * Built-in indicators used lately (hidden while empty).
 */
public class RecentIndicatorsNode extends IndicatorsGroupNode {

    public RecentIndicatorsNode(IndicatorsNode parent) {
        super(parent, "tree.node.recent.indicators");
    }
}
