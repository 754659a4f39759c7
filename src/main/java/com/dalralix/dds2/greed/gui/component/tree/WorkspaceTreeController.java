package com.dalralix.dds2.greed.gui.component.tree;

import com.dalralix.api.Instrument;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterChartData;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionFactory;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;

import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Keeps the navigator's charts in step with the open charts: a chart node appears when a chart
 * is made and goes when it is closed; the tester opens its instruments' charts through it.
 */
public class WorkspaceTreeController {

    private final WorkspaceJTree workspaceJTree;
    private final TreeActionFactory treeActionFactory;

    public WorkspaceTreeController(WorkspaceJTree workspaceJTree, TreeActionFactory treeActionFactory) {
        this.workspaceJTree = workspaceJTree;
        this.treeActionFactory = treeActionFactory;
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
