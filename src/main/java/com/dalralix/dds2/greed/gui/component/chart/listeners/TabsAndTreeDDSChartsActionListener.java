/*
 * Keeps one chart's tab header and navigator node in step with the chart's events, doing all GUI
 * work on the event thread. Instrument, period and side changes refresh the header through the
 * controller. Node changes go through onChartNode, which finds the chart's node, creates it from
 * the chart's current bean when it is missing, applies the change and then reports the node
 * changed to the tree model. Indicator and drawing child nodes are found by indicator id and
 * drawing key, so a repeated add leaves a single node and a change or removal for an unlisted item
 * does nothing. Historical tester charts never get a node.
 */
package com.dalralix.dds2.greed.gui.component.chart.listeners;

import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.DataType.DataPresentationType;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.DDSChartsActionAdapter;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.persistence.LastUsedIndicatorBean;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreeController;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartChildTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DrawingTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.SecondaryInstrumentTreeNode;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.util.AWTThreadExecutor;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Keeps the chart's tab title and its node in the navigator in step with the chart: instrument
 * and period in both, side in the title; indicators and drawings as child nodes. Indicators the
 * user puts on the chart are remembered as last used.
 */
public class TabsAndTreeDDSChartsActionListener extends DDSChartsActionAdapter {

    /**
     * The chart this listener serves; it is used to look up the chart's dockable, its navigator
     * node and its instruments.
     */
    private final int chartId;
    private final WorkspaceTreeController workspaceTreeController;
    private final IChartTabsAndFramesController chartTabsAndFramesController;
    private final DDSChartsController ddsChartsController;
    private final ClientSettingsStorage clientSettingsStorage;

    public TabsAndTreeDDSChartsActionListener(int chartId, WorkspaceTreeController workspaceTreeController,
            IChartTabsAndFramesController chartTabsAndFramesController, DDSChartsController ddsChartsController,
            ClientSettingsStorage clientSettingsStorage) {
        this.chartId = chartId;
        this.workspaceTreeController = workspaceTreeController;
        this.chartTabsAndFramesController = chartTabsAndFramesController;
        this.ddsChartsController = ddsChartsController;
        this.clientSettingsStorage = clientSettingsStorage;
    }

    @Override
    public void instrumentChanged(int index, Instrument selectedInstrument) {
        // Only the main instrument (index 0) is stored on the node, but the header is refreshed
        // for a change at any index.
        if (index == 0) {
            onChartNode(node -> node.setInstrument(selectedInstrument));
        }
        updateHeader();
    }

    @Override
    public void instrumentAdded(int index, Instrument selectedInstrument, DataPresentationType dataPresentationType) {
        // Adding or removing one instrument can shift the indices of the others, so the list under
        // the node is rebuilt rather than patched.
        onChartNode(this::listOverlaidInstruments);
    }

    @Override
    public void instrumentRemoved(int index, int instrumentsCount) {
        onChartNode(this::listOverlaidInstruments);
    }

    /** The chart's overlaid instruments under its node, each with its index among the chart's instruments now. */
    private void listOverlaidInstruments(ChartTreeNode node) {
        // Collections.list copies the children first, so removing nodes does not disturb the walk
        // over them.
        for (ChartChildTreeNode child : Collections.list(node.children())) {
            if (child instanceof SecondaryInstrumentTreeNode) {
                tree().removeChartChildTreeNode(child);
            }
        }
        Instrument[] instruments = ddsChartsController.getInstruments(chartId);
        // Starts at 1 because index 0 is the chart's own instrument, which the node itself shows.
        // Example: instruments {EUR/USD, GBP/USD, USD/JPY} give two child nodes, GBP/USD at index
        // 1 and USD/JPY at index 2.
        for (int i = 1; i < instruments.length; i++) {
            tree().addChartChildTreeNode(new SecondaryInstrumentTreeNode(instruments[i], i, node));
        }
    }

    @Override
    public void jForexPeriodChanged(JForexPeriod selectedJForexPeriod) {
        onChartNode(node -> node.setJForexPeriod(selectedJForexPeriod));
        updateHeader();
    }

    @Override
    public void offerSideChanged(OfferSide offerSide) {
        // The side appears only in the tab title, so the node is left alone.
        updateHeader();
    }

    @Override
    public void indicatorAdded(IndicatorWrapper indicator, int subPaneId) {
        onChartNode(node -> {
            // An indicator already listed under the node with the same id is not added again, so a
            // repeated report leaves one node.
            if (node.getIndicatorTreeNode(indicator.getId()) == null) {
                tree().addChartChildTreeNode(new IndicatorTreeNode(indicator, node));
            }
        });
    }

    /** An indicator the user put on the chart goes first in the last used indicators. */
    @Override
    public void indicatorCreated(IndicatorWrapper indicator, int subPaneId) {
        // The indicator is saved on the calling thread, while the navigator's recent indicators
        // list is changed on the event thread.
        clientSettingsStorage.saveLastUsedIndicator(new LastUsedIndicatorBean(indicator));
        AWTThreadExecutor.execute(() -> GreedContext.get(GreedContext.LAYOUT_MANAGER).getWorkspaceHelper().addRecentIndTreeNode(indicator.getName()));
        // Then lists it under the chart node exactly as indicatorAdded does.
        indicatorAdded(indicator, subPaneId);
    }

    @Override
    public void indicatorChanged(IndicatorWrapper indicator, int subPaneId, boolean manualUpdates) {
        onChartNode(node -> {
            IndicatorTreeNode indicatorNode = node.getIndicatorTreeNode(indicator.getId());
            if (indicatorNode != null) {
                // nodeChanged only redraws the existing node with the indicator's new settings; an
                // indicator that has no node is not added here.
                tree().getModel().nodeChanged(indicatorNode);
            }
        });
    }

    @Override
    public void indicatorRemoved(IndicatorWrapper indicator) {
        onChartNode(node -> {
            IndicatorTreeNode indicatorNode = node.getIndicatorTreeNode(indicator.getId());
            if (indicatorNode != null) {
                tree().removeChartChildTreeNode(indicatorNode);
            }
        });
    }

    @Override
    public void indicatorsRemoved(List<IndicatorWrapper> indicators) {
        for (IndicatorWrapper indicator : indicators) {
            // Each indicator becomes its own queued event-thread task, run in list order.
            indicatorRemoved(indicator);
        }
    }

    @Override
    public void drawingAdded(IChartObject drawing, boolean manualUpdates) {
        onChartNode(node -> {
            // Same rule as for indicators, keyed by the drawing's key: a drawing already listed
            // gets no second node.
            if (node.getDrawingTreeNode(drawing.getKey()) == null) {
                tree().addChartChildTreeNode(new DrawingTreeNode(drawing, node));
            }
        });
    }

    @Override
    public void drawingChanged(IChartObject drawing, boolean manualUpdates) {
        onChartNode(node -> {
            DrawingTreeNode drawingNode = node.getDrawingTreeNode(drawing.getKey());
            if (drawingNode != null) {
                // Redraws the node only; a changed drawing that has no node is not added.
                tree().getModel().nodeChanged(drawingNode);
            }
        });
    }

    @Override
    public void drawingRemoved(IChartObject drawing) {
        onChartNode(node -> {
            DrawingTreeNode drawingNode = node.getDrawingTreeNode(drawing.getKey());
            if (drawingNode != null) {
                tree().removeChartChildTreeNode(drawingNode);
            }
        });
    }

    @Override
    public void drawingsRemoved(List<IChartObject> drawings) {
        for (IChartObject drawing : drawings) {
            drawingRemoved(drawing);
        }
    }

    private void updateHeader() {
        // The dockable is looked up when the task runs; a chart with no dockable here at that
        // moment gets no header update.
        AWTThreadExecutor.execute(() -> {
            IDockable dockable = chartTabsAndFramesController.getDockable(chartId);
            if (dockable != null) {
                chartTabsAndFramesController.updateChartHeader(dockable);
            }
        });
    }

    /** Runs on the event thread with the chart's node, when the navigator has one. */
    private void onChartNode(Consumer<ChartTreeNode> change) {
        AWTThreadExecutor.execute(() -> {
            WorkspaceJTree tree = tree();
            ChartTreeNode node = tree.getWorkspaceRoot().getChartsNode().getChartTreeNode(chartId);
            if (node == null) {
                // Historical tester charts have no node and none is made for them, so their
                // changes are dropped.
                if (ddsChartsController.isHistoricalTesterChart(chartId)) {
                    return;
                }
                // Any other chart missing from the navigator is registered from its synchronized
                // bean, then looked up again; the change that follows relies on chartCreated
                // having added the node.
                workspaceTreeController.chartCreated(ddsChartsController.synchronizeAndGetChartBean(chartId));
                node = tree.getWorkspaceRoot().getChartsNode().getChartTreeNode(chartId);
            }
            change.accept(node);
            // After the change the node itself is reported changed so the tree redraws its label,
            // for example with a new instrument or period.
            tree.getModel().nodeChanged(node);
        });
    }

    /**
     * The navigator tree is fetched from the context on each call instead of being held in a
     * field.
     */
    private static WorkspaceJTree tree() {
        return GreedContext.getWorkspaceJTree();
    }
}
