/*
 * Stops plugins or strategies selected in the workspace tree. The kind of parameter decides the
 * route. Plugins are stopped directly in JFRunnables by their running process id. Strategies are
 * stopped through the strategies panel by their bean ids. Other parameters, including empty lists,
 * do nothing.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom act for stop of tasks on workspace tree
 */
class StopTaskAction extends TreeAction {

    protected StopTaskAction() {
    }

    @Override
    protected Object executeInternal(Object param) {
        if (param instanceof PluginBean) {
            JFRunnables.get().stopStrategy(((PluginBean) param).getRunningProcessId(), "Stopped by user");
        } else if (param instanceof List && !((List) param).isEmpty() && ((List) param).get(0) instanceof PluginBean) {
            for (PluginBean pluginBean : (List<PluginBean>) param) {
                JFRunnables.get().stopStrategy(pluginBean.getRunningProcessId(), "Stopped by user");
            }
        } else if (param instanceof StrategyNewBean) {

            clientFormLayoutManager.getStrategiesPanel().stopStrategy(((StrategyNewBean) param).getId());
        } else if (param instanceof List && !((List) param).isEmpty() && ((List) param).get(0) instanceof StrategyNewBean) {
            // The ids are gathered so that the whole selection is stopped in one stopStrategies
            // call.
            List<Integer> strategyIds = new ArrayList<>();
            for (StrategyNewBean strategyBean : (List<StrategyNewBean>) param) {
                strategyIds.add(strategyBean.getId());
            }
            clientFormLayoutManager.getStrategiesPanel().stopStrategies(strategyIds);
        }

        return null;
    }

}
