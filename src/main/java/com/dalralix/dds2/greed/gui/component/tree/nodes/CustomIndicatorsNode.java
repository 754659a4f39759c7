package com.dalralix.dds2.greed.gui.component.tree.nodes;

/**
 * The user's own indicators (opened or created sources and compiled files).
 */
public class CustomIndicatorsNode extends IndicatorsGroupNode {

    public CustomIndicatorsNode(IndicatorsNode parent) {
        super(parent, "tree.node.custom.indicators");
    }
}
