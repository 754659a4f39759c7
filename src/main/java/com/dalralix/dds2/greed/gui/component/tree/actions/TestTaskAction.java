/*
 * Opens strategies in historical tester tabs, either one bean or a list of beans. For each
 * strategy, any tester panel already tied to its id is reused, otherwise a new tester panel is
 * added. The strategy is then selected in that panel and the panel is brought to the front.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.HistoricalTesterPanel;

import java.util.List;

class TestTaskAction extends TreeAction {

    @Override
    protected Object executeInternal(Object param) {

        if (param instanceof StrategyNewBean) {
            addStrategyTesterTab((StrategyNewBean) param);
        } else if (param instanceof List) {
            // Every list element is cast to StrategyNewBean, so a list holding other types fails
            // here and is logged by TreeAction.execute.
            for (StrategyNewBean strategyBean : (List<StrategyNewBean>)param) {
                addStrategyTesterTab(strategyBean);
            }
        }

        return null;
    }

    /**
     * invoked from workspace tree for test task option
     */
    private void addStrategyTesterTab(StrategyNewBean strategyNewBean){

        HistoricalTesterPanel historicalTesterPanel = clientFormLayoutManager.getStrategyTestPanel(strategyNewBean.getId(), true);

        // With no panel for this strategy yet, a fresh one is created in the bottom container.
        if (historicalTesterPanel == null) {
            historicalTesterPanel = clientFormLayoutManager.getBottomContainerController().addTesterPanel();
        }

        historicalTesterPanel.selectStrategy(strategyNewBean);

        // With a list, each strategy is selected in turn, so the last one ends up in front.
        clientFormLayoutManager.selectStrategyTestPanel(historicalTesterPanel);
    }
}
