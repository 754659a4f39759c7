/*
 * When the server reports a started process, updateGuiAfter finds the tab's strategy for it and
 * shows it running with that process id. It looks first for a strategy already holding the pid,
 * then for the first remote strategy starting or initializing without a pid. With no tab, or no
 * matching strategy, it only logs.
 */
package com.dalralix.dds2.greed.actions.remote;

import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.StrategiesContentPane;
import com.dalralix.jss.nofication.bean.RemoteStrategyRunBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The remote strategy server started a process for a run request: the remote strategy waiting for
 * its start gets the process id and is shown running in the Strategies tab.
 */
public class RemoteStrategyRunResponseAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteStrategyRunResponseAction.class);

    private final transient RemoteStrategyRunBean bean;

    public RemoteStrategyRunResponseAction(Object source, RemoteStrategyRunBean bean) {
        super(source, false, true);
        this.bean = bean;
    }

    @Override
    public void updateGuiAfter() {
        StrategiesContentPane panel = RemoteStrategiesTab.getPanel();
        if (panel == null) {
            LOGGER.info("Remote strategy started: {}", bean);
            return;
        }
        // Matching by pid first makes a repeated start answer update the strategy that already got
        // this pid instead of claiming another waiting one.
        StrategyNewBean strategy = RemoteStrategiesTab.findByProcessId(panel, bean.getPid());
        if (strategy == null) {
            // The fallback takes the oldest waiting strategy in the tab, pairing answers with run
            // requests in their order.
            strategy = RemoteStrategiesTab.findStartingWithoutProcess(panel);
        }
        if (strategy == null) {
            LOGGER.warn("Remote strategy {} started for request {}, but no strategy of the Strategies tab waits for it",
                    bean.getPid(), bean.getRequestId());
            return;
        }
        RemoteStrategiesTab.update(panel, strategy, bean.getPid(), JFRunnableStatus.RUNNING);
    }
}
