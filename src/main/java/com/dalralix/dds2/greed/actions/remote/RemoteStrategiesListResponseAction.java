/*
 * Handles the remote strategy server's list of the user's processes. The constructor copies the
 * list, turning null into an empty list, and the getter gives a read-only view; doAction only logs
 * it. updateGuiAfter does nothing when any process is listed; for an empty list it shows stopped,
 * and clears the process id of, every remote strategy of the tab that has a process id or is
 * starting or running.
 */
package com.dalralix.dds2.greed.actions.remote;

import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.StrategiesContentPane;
import com.dalralix.dds3.transport.msg.jss.StrategyProcessDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The remote strategy server listed the user's remote processes. When it lists none, the remote
 * strategies the Strategies tab still shows running are shown stopped.
 */
public class RemoteStrategiesListResponseAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteStrategiesListResponseAction.class);

    private final List<StrategyProcessDescriptor> descriptors;

    public RemoteStrategiesListResponseAction(Object source, List<StrategyProcessDescriptor> descriptors) {
        super(source, false, true);
        // descriptors is therefore never null, and later changes to the caller's list don't reach
        // it.
        this.descriptors = descriptors == null ? Collections.emptyList() : new ArrayList<>(descriptors);
    }

    public List<StrategyProcessDescriptor> getDescriptors() {
        return Collections.unmodifiableList(descriptors);
    }

    @Override
    public void doAction() {
        LOGGER.debug("{} remote strategy processes: {}", descriptors.size(), descriptors);
    }

    @Override
    public void updateGuiAfter() {
        if (!descriptors.isEmpty()) {
            // A non-empty list is not matched against the tab's strategies; they keep their
            // current state.
            return;
        }
        // With no tab, getRemoteStrategies returns an empty list, so the loop never calls update
        // with a null panel.
        StrategiesContentPane panel = RemoteStrategiesTab.getPanel();
        for (StrategyNewBean strategy : RemoteStrategiesTab.getRemoteStrategies(panel)) {
            if (strategy.getRemoteProcessId() != null || strategy.isStartingOrRunning()) {
                RemoteStrategiesTab.update(panel, strategy, null, JFRunnableStatus.STOPPED);
            }
        }
    }
}
