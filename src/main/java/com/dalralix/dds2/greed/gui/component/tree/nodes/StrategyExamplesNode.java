/*
 * Strategy examples folder. The VF subfolder always exists but is attached only when the context
 * flag allows it. Once attached, it counts as a match only while it has children.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.dds2.greed.GreedContext;

public class StrategyExamplesNode extends StrategiesFolderNode {

    private final VFStrategiesNode vfStrategiesNode = new VFStrategiesNode(this);

    public StrategyExamplesNode(WorkspaceTreeNode parent) {
        super(parent, "tree.node.strategy.examples");
        if(GreedContext.showVJFStrategyExamples()) {
            // When the flag is off, getVFStrategiesNode still returns the node, but it is not in
            // the tree.
            addTreeNode(vfStrategiesNode);
        }
    }

    @Override
    protected boolean matches(WorkspaceTreeNode child) {
        if (child instanceof VFStrategiesNode) {
            return child.getChildCount() > 0;
        } else {
            return super.matches(child);
        }
    }

    public VFStrategiesNode getVFStrategiesNode() {
        return vfStrategiesNode;
    }
}
