package com.dalralix.dds2.greed.gui.component.tree.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of strategies (examples, visual examples, the user's own).
 */
public class StrategiesFolderNode extends ServicesTreeNode {

    public StrategiesFolderNode(WorkspaceTreeNode parent, String name) {
        super(parent, name);
    }

    /** Every strategy in this folder and its sub-folders, in tree order. */
    public List<StrategyTreeNode> getStrategyTreeNodes() {
        List<StrategyTreeNode> strategies = new ArrayList<>();
        for (WorkspaceTreeNode child : childNodes) {
            if (child instanceof StrategyTreeNode) {
                strategies.add((StrategyTreeNode) child);
            } else if (child instanceof StrategiesFolderNode) {
                strategies.addAll(((StrategiesFolderNode) child).getStrategyTreeNodes());
            }
        }
        return strategies;
    }
}
