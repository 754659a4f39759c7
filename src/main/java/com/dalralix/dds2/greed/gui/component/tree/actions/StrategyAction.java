package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;

/**
 * Base of the navigator's strategy actions: opens a strategy's source in the editor.
 */
abstract class StrategyAction extends TreeAction {

    /** Opens (or brings forward) the editor of the strategy's source. */
    protected void edit(StrategyTreeNode strategyTreeNode, boolean readOnly) {
        chartTabsAndFramesController.addServiceSourceEditor(strategyTreeNode.getId(), strategyTreeNode.getServiceWrapper(),
                ServiceSourceType.STRATEGY, readOnly);
    }
}
