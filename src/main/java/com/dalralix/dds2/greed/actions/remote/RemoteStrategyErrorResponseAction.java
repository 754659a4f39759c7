package com.dalralix.dds2.greed.actions.remote;

import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.StrategiesContentPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The remote strategy server refused a request (a run, or new live parameters). A remote strategy
 * still waiting for its start is shown stopped; a running one is left as it is. The error text
 * itself is posted to the messages by the caller.
 */
public class RemoteStrategyErrorResponseAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteStrategyErrorResponseAction.class);

    private final String requestId;
    private final String errorMessage;

    public RemoteStrategyErrorResponseAction(Object source, String requestId, String errorMessage) {
        super(source, false, true);
        this.requestId = requestId;
        this.errorMessage = errorMessage;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void doAction() {
        LOGGER.warn("Remote strategy request {} failed: {}", requestId, errorMessage);
    }

    @Override
    public void updateGuiAfter() {
        StrategiesContentPane panel = RemoteStrategiesTab.getPanel();
        StrategyNewBean strategy = panel == null ? null : RemoteStrategiesTab.findStartingWithoutProcess(panel);
        if (strategy != null) {
            RemoteStrategiesTab.update(panel, strategy, null, JFRunnableStatus.STOPPED);
        }
    }
}
