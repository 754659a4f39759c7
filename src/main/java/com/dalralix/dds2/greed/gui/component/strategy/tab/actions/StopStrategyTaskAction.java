/*
 * Stops the strategy passed as the parameter. A remote strategy that has a remote process id is
 * stopped by publishing a StopRemoteStrategyAppAction. Any other strategy is stopped locally
 * through its running process id, and the tab's closable state is then refreshed.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds2.greed.agent.strategy.StrategyType;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.component.chart.BottomContainerController;
import com.dalralix.dds2.greed.gui.component.strategy.tab.ITableFilter;
import com.dalralix.dds2.greed.gui.component.strategy.tab.table.StrategiesTableModel;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreeController;
import com.dalralix.dds2.greed.util.ObjectUtils;

/**
 *  Stops a local or remote strategy task
 */
public class StopStrategyTaskAction extends CommonStrategyAction {

    /**
     * Not used here directly; it is handed to StopRemoteStrategyAppAction for remote stops.
     */
    private ITableFilter strategiesFilter;

    public StopStrategyTaskAction(StrategiesTableModel strategiesTableModel,
                                               BottomContainerController bottomContainerController,
            WorkspaceTreeController workspaceTreeController, ITableFilter strategiesFilter) {
        super(strategiesTableModel, bottomContainerController, workspaceTreeController);
        this.strategiesFilter = strategiesFilter;
    }


    @Override
    protected Object executeInternal(Object param) {
        // A parameter that is not a StrategyNewBean is ignored. The method returns null in every
        // case.
        if (param instanceof StrategyNewBean) {
            StrategyNewBean strategy = (StrategyNewBean) param;
            // A REMOTE strategy whose remote process id is null or empty falls through to the
            // local stop branch.
            if (strategy.getType().equals(StrategyType.REMOTE) && !ObjectUtils.isNullOrEmpty(strategy.getRemoteProcessId())) {
                StopRemoteStrategyAppAction action = new StopRemoteStrategyAppAction(strategiesModel, strategy, strategiesFilter);
                GreedContext.publishEvent(action);
            } else {
                JFRunnables.get().stopStrategy(strategy.getRunningProcessId(), "Stopped by user");
                // Runs only after a local stop; for a remote stop the published action does the
                // follow-up work.
                updateTabClosable();
            }
        }
        
        return null;
    }    
}
