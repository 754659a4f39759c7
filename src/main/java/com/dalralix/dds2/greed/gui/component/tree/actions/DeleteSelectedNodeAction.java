/*
 * Removes whatever the navigator has selected, handing each node kind to the controller that owns
 * it. Chart, indicator, drawing and overlaid-instrument nodes are only passed on to the chart
 * controllers by chart id. Strategy, plugin, custom indicator and chart template nodes are cleared
 * here from the tree and from their storage. Strategy, plugin and custom indicator nodes also have
 * their editor widget closed first.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.IChartObject;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DrawingTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.SecondaryInstrumentTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.helpers.IWorkspaceHelper;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DELETE: removes the selected nodes (one node or a list): closes charts, takes indicators,
 * drawings and overlaid instruments off their chart, and removes strategies, plugins, custom
 * indicators and custom chart templates from the navigator and the stored workspace, closing
 * their editors. Running strategies and plugins are left alone.
 */
class DeleteSelectedNodeAction extends TreeAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeleteSelectedNodeAction.class);

    protected final IWorkspaceHelper workspaceHelper;

    DeleteSelectedNodeAction(IWorkspaceHelper workspaceHelper) {
        this.workspaceHelper = workspaceHelper;
    }

    @Override
    protected Object executeInternal(Object param) {
        // A single node is wrapped in a one-element list, so both shapes go through the same loop;
        // objects of any other type, null included, match no branch and are skipped without error.
        Collection<?> nodes = param instanceof Collection ? (Collection<?>) param : Collections.singletonList(param);
        for (Object node : nodes) {
            if (node instanceof ChartTreeNode) {
                // Only the chart widget is closed here; this branch does not touch the chart's
                // tree node itself.
                chartTabsAndFramesController.closeWidget(((ChartTreeNode) node).getChartId());
            } else if (node instanceof IndicatorTreeNode) {
                IndicatorTreeNode indicatorTreeNode = (IndicatorTreeNode) node;
                ddsChartsController.removeIndicator(indicatorTreeNode.getChartId(), indicatorTreeNode.getIndicator());
            } else if (node instanceof DrawingTreeNode) {
                DrawingTreeNode drawingTreeNode = (DrawingTreeNode) node;
                // The controller takes a list of drawings, so the node's one drawing is wrapped.
                ddsChartsController.removeDrawings(drawingTreeNode.getChartId(),
                        Collections.<IChartObject>singletonList(drawingTreeNode.getDrawing()));
            } else if (node instanceof SecondaryInstrumentTreeNode) {
                SecondaryInstrumentTreeNode instrumentTreeNode = (SecondaryInstrumentTreeNode) node;
                // Index 0 is never removed, only overlaid instruments at index 1 and up; index 0
                // is the chart's own instrument, the one chartCreated names the chart node after.
                if (instrumentTreeNode.getIdx() > 0) {
                    ddsChartsController.removeInstrument(instrumentTreeNode.getChartId(), instrumentTreeNode.getIdx());
                }
            } else if (node instanceof StrategyTreeNode) {
                deleteStrategy((StrategyTreeNode) node);
            } else if (node instanceof PluginTreeNode) {
                deletePlugin((PluginTreeNode) node);
            } else if (node instanceof CustIndTreeNode) {
                deleteCustInd((CustIndTreeNode) node);
            } else if (node instanceof CustomChartTemplateTreeNode) {
                deleteChartTemplate((CustomChartTemplateTreeNode) node);
            }
        }
        return null;
    }

    protected void deleteStrategy(StrategyTreeNode strategyTreeNode) {
        // A running strategy is left untouched in the tree, the storage and the Strategies panel;
        // the warning in the log is the only sign.
        if (strategyTreeNode.isRunning()) {
            LOGGER.warn("Strategy {} is running and is not removed", strategyTreeNode.getName());
            return;
        }
        // The editor is closed by the strategy's id, the same id StrategyAction.edit opens it
        // under.
        chartTabsAndFramesController.closeWidget(strategyTreeNode.getId());
        workspaceJTree.removeStrategyTreeNode(strategyTreeNode);
        // After the tree node goes, the bean is dropped from stored settings and from the
        // Strategies panel, so the strategy does not come back on the next load.
        clientSettingsStorage.removeStrategyNewBean(strategyTreeNode.getBean());
        clientFormLayoutManager.getStrategiesPanel().removeStrategy(strategyTreeNode.getBean());
        // a new strategy never saved leaves no file behind
        File source = strategyTreeNode.getBean().getSourceFile();
        // The file is deleted only when all four checks pass: the bean is new and unsaved, it has
        // a source, and that source is an existing regular file. A failed delete is logged, not
        // thrown, so the rest of the selection is still handled.
        if (strategyTreeNode.getBean().isNewUnsaved() && source != null && source.isFile() && !source.delete()) {
            LOGGER.warn("Cannot delete {}", source);
        }
    }

    protected void deletePlugin(PluginTreeNode pluginTreeNode) {
        // As with strategies, a running plugin is kept and only a warning is logged.
        if (pluginTreeNode.isRunning()) {
            LOGGER.warn("Plugin {} is running and is not removed", pluginTreeNode.getName());
            return;
        }
        chartTabsAndFramesController.closeWidget(pluginTreeNode.getId());
        workspaceJTree.removePluginTreeNode(pluginTreeNode);
        clientSettingsStorage.removePluginBean(pluginTreeNode.getBean());
    }

    /**
     * Custom indicators have no running check: the editor, the node and the stored bean (found by
     * the node's id) are always removed.
     */
    protected void deleteCustInd(CustIndTreeNode custIndTreeNode) {
        chartTabsAndFramesController.closeWidget(custIndTreeNode.getId());
        workspaceJTree.removeCustIndTreeNode(custIndTreeNode);
        clientSettingsStorage.removeCustomIndicatorBean(custIndTreeNode.getId());
    }

    protected void deleteChartTemplate(CustomChartTemplateTreeNode chartTemplateTreeNode) {
        // Templates have no editor to close; the node goes first, then the template is removed
        // from template storage by its file holder.
        workspaceJTree.removeChartTemplateTreeNode(chartTemplateTreeNode);
        GreedContext.getChartTemplateSettingsStorage().removeChartTemplate(chartTemplateTreeNode.getFileHolder());
    }
}
