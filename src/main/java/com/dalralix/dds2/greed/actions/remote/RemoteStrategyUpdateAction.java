/*
 * Shows a process state change on the remote strategy of the Strategies tab holding that process
 * id. updateGuiAfter finds the strategy by pid, maps the server's state name through toStatus and
 * sets the new status. A STOPPED status also clears the pid, so later answers for that process no
 * longer match the strategy. With no tab, no matching strategy or an unknown state name, the
 * change is only logged.
 */
package com.dalralix.dds2.greed.actions.remote;

import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.StrategiesContentPane;
import com.dalralix.jss.nofication.bean.RemoteStrategyStateChangeBean;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The state of a remote strategy process changed: the strategy running as that process shows the
 * new state in the Strategies tab; once stopped it no longer has a process.
 */
public class RemoteStrategyUpdateAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteStrategyUpdateAction.class);

    private final transient RemoteStrategyStateChangeBean bean;

    public RemoteStrategyUpdateAction(Object source, RemoteStrategyStateChangeBean bean) {
        super(source, false, true);
        this.bean = bean;
    }

    @Override
    public void updateGuiAfter() {
        StrategiesContentPane panel = RemoteStrategiesTab.getPanel();
        // Only strategies that already hold a pid are matched here; one still waiting without a
        // pid is skipped until RemoteStrategyRunResponseAction assigns it.
        StrategyNewBean strategy = panel == null ? null : RemoteStrategiesTab.findByProcessId(panel, bean.getPid());
        if (strategy == null) {
            LOGGER.debug("State of remote strategy {} not shown: {}", bean.getPid(), bean);
            return;
        }
        JFRunnableStatus status = toStatus(bean.getState());
        if (status == null) {
            LOGGER.warn("Unknown state {} of remote strategy {}", bean.getState(), bean.getPid());
            return;
        }
        // E.g. "FINISHED" maps to STOPPED and the pid is cleared, while "running" maps to RUNNING
        // and the pid is kept.
        RemoteStrategiesTab.update(panel, strategy, status == JFRunnableStatus.STOPPED ? null : bean.getPid(), status);
    }

    /**
     * The status of a server state name: starting states, running states, stopping or ended
     * states; null for another name.
     */
    static JFRunnableStatus toStatus(String state) {
        if (state == null) {
            return null;
        }
        // Trimming and upper-casing with Locale.ROOT make " running " match RUNNING, and keep
        // locale case rules, such as the Turkish dotted i, from changing names like
        // "INITIALIZING".
        String name = state.trim().toUpperCase(Locale.ROOT);
        // Several server names fall into one status; STOPPING already counts as STOPPED, so a
        // stopping process loses its pid at once.
        switch (name) {
            case "INITIALIZING":
            case "CREATED":
                return JFRunnableStatus.INITIALIZING;
            case "STARTING":
            case "STARTED":
                return JFRunnableStatus.STARTING;
            case "RUNNING":
                return JFRunnableStatus.RUNNING;
            case "STOPPING":
            case "STOPPED":
            case "FINISHED":
            case "TERMINATED":
            case "FAILED":
            case "ERROR":
                return JFRunnableStatus.STOPPED;
            default:
                // Null makes updateGuiAfter log the name and leave the strategy unchanged.
                return null;
        }
    }
}
