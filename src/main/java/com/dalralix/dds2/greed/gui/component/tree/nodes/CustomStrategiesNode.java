package com.dalralix.dds2.greed.gui.component.tree.nodes;

/**
 * The user's own strategies (created, opened or imported).
 */
public class CustomStrategiesNode extends StrategiesFolderNode {

    public CustomStrategiesNode(StrategiesNode parent) {
        super(parent, "tree.node.custom.strategies");
    }
}
