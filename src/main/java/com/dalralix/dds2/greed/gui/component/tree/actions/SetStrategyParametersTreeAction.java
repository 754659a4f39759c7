/*
 * Opens the parameters editor for the strategy held by a tree node. The editor is reached through
 * the strategies panel and looks the strategy up by its bean id.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;

public class SetStrategyParametersTreeAction extends TreeAction {

    @Override
    protected Object executeInternal(Object param) {
        StrategyTreeNode strategyNode = (StrategyTreeNode)param;
        StrategyNewBean strategyBean = strategyNode.getBean();
        JForexClientFormLayoutManager clientFormLayoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        // a strategy not run yet is listed in the strategies panel first
        clientFormLayoutManager.getStrategiesPanel().openStrategy(strategyBean, false);
        // The panel looks the strategy up by id, so openStrategy must run first for a strategy it
        // does not yet list.
        clientFormLayoutManager.getStrategiesPanel().setStrategyParameters(strategyBean.getId());
        return null;
    }

}
