/*
 * A stop notice from the server is matched to a strategy of the Strategies tab by its remote
 * process id. That strategy is then shown stopped, and a notice that matches nothing is only
 * logged. All of this runs in updateGuiAfter, which reads the tab's strategies through the layout
 * manager.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.strategy.tab.StrategiesContentPane;
import com.dalralix.jss.nofication.bean.RemoteStrategyStopBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The remote strategy server stopped a strategy: the strategy with that remote process id is shown
 * stopped in the Strategies tab.
 */
public class StopRemoteStrategyResponseAppAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(StopRemoteStrategyResponseAppAction.class);

    private final RemoteStrategyStopBean bean;

    public StopRemoteStrategyResponseAppAction(Object source, RemoteStrategyStopBean bean) {
        super(source, false, true);
        this.bean = bean;
    }

    @Override
    public void updateGuiAfter() {
        // Without a layout manager there is no tab to update, so the notice is dropped.
        JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        if (layoutManager == null) {
            return;
        }
        StrategiesContentPane strategiesPanel = layoutManager.getStrategiesPanel();
        for (StrategyNewBean strategy : strategiesPanel.getStrategies()) {
            // A notice with a null pid matches no strategy, so it ends in the warning below.
            if (bean.getPid() != null && bean.getPid().equals(strategy.getRemoteProcessId())) {
                // Clearing the remote process id means a later stopStrategy call in the tab no
                // longer takes the remote branch for this strategy.
                strategy.setRemoteProcessId(null);
                strategy.setStatus(JFRunnableStatus.STOPPED);
                strategiesPanel.getTable().getStrategiesModel().strategyChanged(strategy);
                // Only the first strategy with that process id is updated.
                return;
            }
        }
        LOGGER.warn("Remote strategy {} stopped, but it is not in the Strategies tab", bean.getPid());
    }
}
