package com.dalralix.dds2.greed.gui.component.tree.nodes;

/**
 * The visual (VJF) example strategies, shown under the strategy examples when there are any.
 */
public class VFStrategiesNode extends StrategiesFolderNode {

    public VFStrategiesNode(StrategyExamplesNode parent) {
        super(parent, "tree.node.vf.strategies");
    }
}
