package com.dalralix.dds2.greed.gui.component.tree.nodes;

/**
 * The platform's built-in indicators, grouped as the indicator catalogue groups them.
 */
public class CommonIndicatorsNode extends IndicatorsGroupNode {

    public CommonIndicatorsNode(IndicatorsNode parent) {
        super(parent, "tree.node.common.indicators");
    }
}
