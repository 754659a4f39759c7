/*
 * Keeps the workspace tree in step with widget events, matching widgets to tree nodes by panel id.
 * The constructor subscribes to the global widget event manager. Chart creation and disposal go to
 * the tree controller. Disposing an editor for a new unsaved service removes its node. A change
 * copies editor state onto the node's wrapper and reloads that node. When the tree is linked with
 * other panels, a selection moves the tree's selection to the matching node.
 */
package com.dalralix.dds2.greed.gui.component.tree.listeners;

import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.api.impl.PluginWrapper;
import com.dalralix.api.impl.ServiceWrapper;
import com.dalralix.api.impl.StrategyWrapper;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreeController;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractServiceTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomIndicatorsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomPluginsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomStrategiesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceRootNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.component.widget.editor.EditorWidget;
import com.dalralix.dds2.greed.service.handler.widget.WidgetEventAdapter;

import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkspaceJTreeWidgetEventListener extends WidgetEventAdapter {

    private final static Logger LOGGER = LoggerFactory.getLogger(WorkspaceJTreeWidgetEventListener.class);

    private final WorkspaceJTree workspaceJTree;
    private final WorkspaceTreeController workspaceTreeController;

    public WorkspaceJTreeWidgetEventListener(final WorkspaceJTree workspaceJTree,
                                             final WorkspaceTreeController workspaceTreeController
    ) {
        this.workspaceJTree = workspaceJTree;
        this.workspaceTreeController = workspaceTreeController;

        // Registering inside the constructor makes every instance a listener without a separate
        // call; nothing in this class removes it again.
        GreedContext.getWidgetEventManager().addWidgetEventListener(this);
    }

    @Override
    public void onWidgetCreated(final IWidget widget) {
        // Only chart widgets are reported on creation; any other widget type is ignored here.
        if (widget instanceof ChartWidget) {
            workspaceTreeController.chartCreated(((ChartWidget) widget).getChartBean());
        }
    }

    @Override
    public void onWidgetChanged(final IWidget widget) {
        // A widget with no service node under the root returns early, so no update or reload
        // happens for it.
        WorkspaceTreeNode serviceByPanelId = workspaceJTree.getWorkspaceRoot().getServiceByPanelId(widget.getPanelId());
        if (serviceByPanelId == null) {
            return;
        }
        // The node's wrapper is updated before the reload so that the reloaded node shows the new
        // modified state.
        updateNode(widget);
        // The reload can collapse the node, so its expansion is captured first and restored after;
        // a collapsed node stays collapsed.
        boolean isExpanded = workspaceJTree.isExpanded(workspaceJTree.getPath(serviceByPanelId));
        workspaceJTree.getModel().reload(serviceByPanelId);
        if (isExpanded) {
            workspaceJTree.expandPath(workspaceJTree.getPath(serviceByPanelId));
        }
    }

    @Override
    public void onWidgetDisposed(final IWidget widget) {
        if (widget instanceof EditorWidget) {
            final EditorWidget editorWidget = (EditorWidget) widget;
            final ServiceWrapper serviceWrapper = editorWidget.getServiceWrapper();

            // Only editors for new unsaved services lose their node; a null wrapper or a saved
            // service leaves the tree unchanged.
            if (serviceWrapper != null && serviceWrapper.isNewUnsaved()) {
                final WorkspaceTreeNode treeNode = workspaceJTree.getWorkspaceRoot().getServiceByPanelId(
                    editorWidget.getPanelId());
                if (treeNode != null) {
                    // The node's type picks the removal method; a node of any other type stays in
                    // the tree.
                    if (treeNode instanceof CustIndTreeNode) {
                        workspaceJTree.removeCustIndTreeNode((CustIndTreeNode) treeNode);
                    } else if (treeNode instanceof StrategyTreeNode) {
                        workspaceJTree.removeStrategyTreeNode((StrategyTreeNode) treeNode);
                    } else if (treeNode instanceof PluginTreeNode) {
                        workspaceJTree.removePluginTreeNode((PluginTreeNode) treeNode);
                    }
                }
            }
        } else if (widget instanceof ChartWidget) {
            // Chart disposal passes the same chart bean the controller received on creation.
            workspaceTreeController.chartDisposed(((ChartWidget) widget).getChartBean());
        }
    }

    /**
     * Closing a widget takes no action here; tree changes happen on disposal instead.
     */
    @Override
    public void onWidgetClosed(final IWidget widget) {
    }

    @Override
    public void onWidgetSelected(final IWidget widget) {
        // A null widget, or a tree not linked with other panels, leaves the selection as it is.
        if (widget == null || !workspaceJTree.isLinkedWithOtherPanels()) {
            return;
        }
        if (widget instanceof ChartWidget) {
            // The cast requires the model's root to be a WorkspaceRootNode; any other root type
            // throws a ClassCastException here.
            final WorkspaceRootNode rootNode = (WorkspaceRootNode) workspaceJTree.getModel().getRoot();
            final ChartsNode chartsNode = rootNode.getChartsNode();
            final ChartTreeNode chartTreeNode = chartsNode.getChartTreeNode(widget.getPanelId());
            if (chartTreeNode != null) {
                final TreePath path = workspaceJTree.getPath(chartTreeNode);
                // The path is set only when this chart path is not already selected, so an
                // existing selection is left untouched.
                if (!workspaceJTree.isChartPathSelected(path)) {
                    workspaceJTree.setSelectionPath(path);
                }
            }
        } else if (widget instanceof EditorWidget) {
            final WorkspaceRootNode rootNode = (WorkspaceRootNode) workspaceJTree.getModel().getRoot();
            // Editors are looked up among all service nodes by panel id, and the path is set
            // without the already-selected check used for charts.
            final AbstractServiceTreeNode serviceTreeNode = rootNode.getServiceByPanelId(widget.getPanelId());
            if (serviceTreeNode != null) {
                workspaceJTree.setSelectionPath(workspaceJTree.getPath(serviceTreeNode));
            }
        }
    }

    /**
     * Looks only in the custom branch matching the wrapper's type, and copies the modified flag
     * onto the tree node's wrapper. Any exception is logged and swallowed, so onWidgetChanged
     * still reloads the node. Wrappers of other types, and non-editor widgets, do nothing.
     */
    private void updateNode(final IWidget widget) {
        try {
            if (widget instanceof EditorWidget) {
                final EditorWidget editorWidget = (EditorWidget) widget;
                final ServiceWrapper serviceWrapper = editorWidget.getServiceWrapper();

                if (serviceWrapper instanceof StrategyWrapper) {
                    final WorkspaceRootNode workspaceRootNode = workspaceJTree.getWorkspaceRoot();
                    final CustomStrategiesNode customStrategiesNode = workspaceRootNode.getStrategiesNode().getCustomStrategiesNode();
                    // The cast expects the custom strategies branch to hold a StrategyTreeNode for
                    // this panel id; a ClassCastException is caught and logged below.
                    final StrategyTreeNode strategyTreeNode = (StrategyTreeNode) customStrategiesNode
                        .getServiceByPanelId(editorWidget.getPanelId());
                    if (strategyTreeNode != null) {
                        final StrategyWrapper strategyWrapperFromTree = strategyTreeNode.getServiceWrapper();
                        strategyWrapperFromTree.setModified(serviceWrapper.isModified());
                        // Only strategies also take the source file; indicators and plugins sync
                        // just the modified flag.
                        strategyWrapperFromTree.setSourceFile(serviceWrapper.getSourceFile());
                    }
                } else if (serviceWrapper instanceof CustIndicatorWrapper) {
                    final WorkspaceRootNode workspaceRootNode = workspaceJTree.getWorkspaceRoot();
                    final CustomIndicatorsNode customIndicatorsNode = workspaceRootNode.getIndicatorsNode().getCustomNode();
                    final CustIndTreeNode custIndTreeNode = (CustIndTreeNode) customIndicatorsNode
                        .getServiceByPanelId(editorWidget.getPanelId());
                    if (custIndTreeNode != null) {
                        final CustIndicatorWrapper indicatorWrapperFromTree = custIndTreeNode.getServiceWrapper();
                        indicatorWrapperFromTree.setModified(serviceWrapper.isModified());
                    }
                } else if (serviceWrapper instanceof PluginWrapper) {
                    final WorkspaceRootNode workspaceRootNode = workspaceJTree.getWorkspaceRoot();
                    final CustomPluginsNode customPluginsNode = workspaceRootNode.getPluginsNode().getCustomPluginsNode();
                    final PluginTreeNode pluginTreeNode = (PluginTreeNode) customPluginsNode
                        .getServiceByPanelId(editorWidget.getPanelId());
                    if (pluginTreeNode != null) {
                        final PluginWrapper pluginWrapperFromTree = pluginTreeNode.getServiceWrapper();
                        pluginWrapperFromTree.setModified(serviceWrapper.isModified());
                    }
                }
            }
        } catch (Exception e) {
            // After this log the caller's reload still runs, so the node is redrawn with whatever
            // state it held before the failure.
            LOGGER.error("Cannot update workspace tree node. " + e.getMessage(), e);
        }
    }
}
