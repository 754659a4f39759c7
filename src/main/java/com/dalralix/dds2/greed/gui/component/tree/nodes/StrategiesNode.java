/*
 * Root strategies folder with two fixed subfolders, examples then custom. At construction it
 * filters itself once with an empty pattern, which is always passed on as a single non-breaking
 * space.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

public class StrategiesNode extends StrategiesFolderNode {

    private final StrategyExamplesNode strategyExamplesNode;
    private final CustomStrategiesNode customStrategiesNode;

    public StrategiesNode(WorkspaceRootNode parent) {
        super(parent, "tree.node.strategies");
        strategyExamplesNode = new StrategyExamplesNode(this);
        customStrategiesNode = new CustomStrategiesNode(this);
        addTreeNode(strategyExamplesNode);
        addTreeNode(customStrategiesNode);
        update("");
    }

    @Override
    public void update(String pattern) {
        super.update(pattern.isEmpty() ? "\u00A0" : pattern);
    }

    public StrategyExamplesNode getStrategyExamplesNode() {
        return strategyExamplesNode;
    }

    public CustomStrategiesNode getCustomStrategiesNode() {
        return customStrategiesNode;
    }
}
