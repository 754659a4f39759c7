package com.dalralix.dds2.greed.gui.component.tree;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.CustomIndicatorBean;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterChartData;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionFactory;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.dds2.greed.gui.component.tree.listeners.WorkspaceJTreeWidgetEventListener;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractServiceTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

import java.io.File;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Keeps the navigator's charts in step with the open charts (through the widget events it listens
 * to): a chart node appears when a chart is made and goes when it is closed; the tester opens its
 * instruments' charts through it. A service saved under a new file name in its editor is renamed
 * here.
 */
public class WorkspaceTreeController {

    private final WorkspaceJTree workspaceJTree;
    private final TreeActionFactory treeActionFactory;

    public WorkspaceTreeController(WorkspaceJTree workspaceJTree, TreeActionFactory treeActionFactory) {
        this.workspaceJTree = workspaceJTree;
        this.treeActionFactory = treeActionFactory;
        new WorkspaceJTreeWidgetEventListener(workspaceJTree, this);
    }

    /** Adds the chart's node (once per chart id). */
    public void chartCreated(ChartBean chartBean) {
        runOnEventThread(() -> {
            if (workspaceJTree.getWorkspaceRoot().getChartsNode().getChartTreeNode(chartBean.getId()) != null) {
                return;
            }
            Instrument instrument = chartBean.getInstruments()[0];
            ChartTreeNode node = workspaceJTree.getWorkspaceNodeFactory().createChartTreeNode(chartBean.getId(), instrument,
                    chartBean.getJForexPeriod(), chartBean.isHistoricalTesterChart());
            workspaceJTree.addChartTreeNode(node);
        });
    }

    public void chartDisposed(ChartBean chartBean) {
        closeChart(chartBean.getId());
    }

    /** Removes the node of the chart, if there is one. */
    public void closeChart(int chartId) {
        runOnEventThread(() -> {
            ChartTreeNode node = workspaceJTree.getWorkspaceRoot().getChartsNode().getChartTreeNode(chartId);
            if (node != null) {
                workspaceJTree.removeChartTreeNode(node);
            }
        });
    }

    /**
     * The editor of the panel saved its service (strategy, indicator or plugin) under another
     * file: the service takes the new source file, is stored again and its node shows the new
     * name.
     */
    public void renameServiceByName(int panelId, File file) {
        runOnEventThread(() -> {
            AbstractServiceTreeNode node = workspaceJTree.getWorkspaceRoot().getServiceByPanelId(panelId);
            if (node == null) {
                return;
            }
            node.getServiceWrapper().setSourceFile(file);
            ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            if (node instanceof StrategyTreeNode) {
                storage.saveStrategyNewBean(((StrategyTreeNode) node).getBean());
            } else if (node instanceof PluginTreeNode) {
                storage.savePluginBean(((PluginTreeNode) node).getBean());
            } else if (node instanceof CustIndTreeNode) {
                CustIndicatorWrapper wrapper = ((CustIndTreeNode) node).getServiceWrapper();
                storage.save(new CustomIndicatorBean(node.getId(), wrapper.getSourceFile(), wrapper.getBinaryFile()));
            }
            workspaceJTree.getModel().nodeChanged(node);
        });
    }

    /** Opens (or selects) a tester chart per instrument, titled with the tooltip. */
    public void openChartsForInstruments(Map<Instrument, TesterChartData> instrumentsAndProviders, String toolTipText) {
        treeActionFactory.createAction(TreeActionType.ADD_TESTER_CHART).execute(new Object[] {instrumentsAndProviders, toolTipText});
    }

    private static void runOnEventThread(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }
}
