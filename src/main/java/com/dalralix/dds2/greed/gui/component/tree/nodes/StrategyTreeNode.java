/*
 * Strategy node that narrows the wrapper type by casting. A bean whose wrapper is not a
 * StrategyWrapper throws ClassCastException here.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.api.impl.StrategyWrapper;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;

public class StrategyTreeNode extends JFRunnableTreeNode<StrategyNewBean> {

    StrategyTreeNode(StrategyNewBean strategyBean, WorkspaceTreeNode parent) {
        super(strategyBean, parent);
    }

    @Override
    public StrategyWrapper getServiceWrapper() {
        return (StrategyWrapper) super.getServiceWrapper();
    }

}
