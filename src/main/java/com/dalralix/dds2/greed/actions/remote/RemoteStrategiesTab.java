package com.dalralix.dds2.greed.actions.remote;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.StrategyType;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.strategy.tab.StrategiesContentPane;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote strategies of the Strategies tab as the answers of the remote strategy server find
 * them: by remote process id, or (for a run request not answered yet) starting without one. To
 * be used on the EDT.
 */
final class RemoteStrategiesTab {

    private RemoteStrategiesTab() {
    }

    /** The Strategies tab; null before the main window is laid out. */
    static StrategiesContentPane getPanel() {
        Object layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        if (!(layoutManager instanceof JForexClientFormLayoutManager)) {
            return null;
        }
        return ((JForexClientFormLayoutManager) layoutManager).getStrategiesPanel();
    }

    /** The remote strategies of the tab (none when there is no tab). */
    static List<StrategyNewBean> getRemoteStrategies(StrategiesContentPane panel) {
        List<StrategyNewBean> remote = new ArrayList<>();
        if (panel != null) {
            for (StrategyNewBean strategy : panel.getStrategies()) {
                if (strategy.getType() == StrategyType.REMOTE) {
                    remote.add(strategy);
                }
            }
        }
        return remote;
    }

    /** The remote strategy running as that process; null when none. */
    static StrategyNewBean findByProcessId(StrategiesContentPane panel, String pid) {
        if (pid == null) {
            return null;
        }
        for (StrategyNewBean strategy : getRemoteStrategies(panel)) {
            if (pid.equals(strategy.getRemoteProcessId())) {
                return strategy;
            }
        }
        return null;
    }

    /**
     * The remote strategy whose run request is not answered yet: starting and without a process
     * id (the oldest in the tab first, requests being answered in order); null when none.
     */
    static StrategyNewBean findStartingWithoutProcess(StrategiesContentPane panel) {
        for (StrategyNewBean strategy : getRemoteStrategies(panel)) {
            if (strategy.getRemoteProcessId() == null
                    && (strategy.getStatus() == JFRunnableStatus.STARTING
                        || strategy.getStatus() == JFRunnableStatus.INITIALIZING)) {
                return strategy;
            }
        }
        return null;
    }

    /** Sets the state of the strategy and shows it. */
    static void update(StrategiesContentPane panel, StrategyNewBean strategy, String pid, JFRunnableStatus status) {
        strategy.setRemoteProcessId(pid);
        strategy.setStatus(status);
        panel.getTable().getStrategiesModel().strategyChanged(strategy);
    }
}
