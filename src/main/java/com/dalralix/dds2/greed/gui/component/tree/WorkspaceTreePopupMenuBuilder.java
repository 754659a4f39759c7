/*
 * Builds the right-click popup menu for a workspace tree node, choosing the layout by the node's
 * runtime type and by the current tree selection. getPopupMenuFor hands each node kind to its own
 * createMenuFor method. Most of those methods walk every selected path, sort the selected nodes
 * into per-action lists by what each node allows, and turn each list into a menu item through the
 * addMenuItem overloads. Those overloads add a target count to the label, disable an item whose
 * list is empty, and on click ask the TreeActionFactory for the action named by the item's action
 * command. Other items run inline listeners against the chart controller, template storage,
 * settings storage and workspace helper, and the read-only and strategy-contest flags in
 * GreedContext remove run and edit rights from several menus.
 */
package com.dalralix.dds2.greed.gui.component.tree;

import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.Period;
import com.dalralix.api.drawings.IOhlcChartObject;
import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.api.impl.History;
import com.dalralix.api.indicators.IndicatorContext;
import com.dalralix.api.indicators.IndicatorHolder;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.main.interfaces.IChartTemplateSettingsStorage;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.charts.persistence.LastUsedIndicatorBean;
import com.dalralix.charts.utils.ChartsLocalizator;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceLanguage;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterIndicatorWrapper;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.toolbar.StrategiesToolbar;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionFactory;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.dds2.greed.gui.component.tree.listeners.AddInstrumentMenuListener;
import com.dalralix.dds2.greed.gui.component.tree.listeners.ChangeInstrMenuListener;
import com.dalralix.dds2.greed.gui.component.tree.listeners.ChangePeriodActionListener;
import com.dalralix.dds2.greed.gui.component.tree.listeners.ChartsMenuListener;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartChildTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTemplatesGroupNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTemplatesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartsGroupNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CommonChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplatesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomIndicatorsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomPluginsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomStrategiesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DefaultChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DrawingTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DukaIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorsGroupNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginExamplesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginsFolderNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.RecentChartTemplatesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.RecentIndicatorsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.RunningPluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.SecondaryInstrumentTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategiesFolderNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategiesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyExamplesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.VJFStrategyNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;
import com.dalralix.dds2.greed.gui.helpers.IWorkspaceHelper;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.storage.utils.ICallBackableWithError;
import com.dalralix.dds2.greed.util.INotificationUtils;
import com.dalralix.dds2.greed.util.IndicatorHelper;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class WorkspaceTreePopupMenuBuilder {

    /**
     * Supplies the strategies panel toolbar used for per-strategy permission checks, and the chart
     * tabs controller used to clone charts and restore the last closed one.
     */
    private final JForexClientFormLayoutManager clientFormLayoutManager;
    /**
     * Looks up chart panels by id to decide whether indicators can be added to the last active
     * chart, and is handed to the change-instrument and change-period listeners.
     */
    private final IChartTabsAndFramesController chartTabsAndFramesController;
    /**
     * Answers chart questions by chart id, such as instrument count, historical tester status and
     * the chart bean, and builds the popups for drawings and secondary instruments.
     */
    private final DDSChartsController ddsChartsController;
    /**
     * Source of expansion state, selection count and selected paths; menus read the live selection
     * when they are built, so a menu reflects the selection at the moment it is created.
     */
    private final WorkspaceJTree workspaceJTree;
    private final IWorkspaceHelper workspaceHelper;
    /**
     * Turns an action name or TreeActionType into an executable action; menu items hand it the
     * prepared target list, node or argument array on click.
     */
    private final TreeActionFactory treeActionFactory;
    /**
     * Holds the chart period list, the last-used indicator entries and the default chart bean,
     * which several menus read or change.
     */
    private final ClientSettingsStorage clientSettingsStorage;

    /**
     * Only stores the collaborators; no menu is built until getPopupMenuFor is called.
     */
    public WorkspaceTreePopupMenuBuilder(JForexClientFormLayoutManager clientFormLayoutManager,
                                         IChartTabsAndFramesController chartTabsAndFramesController,
                                         DDSChartsController ddsChartsController,
                                         WorkspaceJTree workspaceJTree, IWorkspaceHelper workspaceHelper,
                                         TreeActionFactory treeActionFactory, ClientSettingsStorage clientSettingsStorage) {
        this.clientFormLayoutManager = clientFormLayoutManager;
        this.chartTabsAndFramesController = chartTabsAndFramesController;
        this.ddsChartsController = ddsChartsController;
        this.workspaceJTree = workspaceJTree;
        this.workspaceHelper = workspaceHelper;
        this.treeActionFactory = treeActionFactory;
        this.clientSettingsStorage = clientSettingsStorage;
    }

    /**
     * Checks run top to bottom and the first match wins, so VJFStrategyNode is tested before
     * StrategyTreeNode, DukaIndTreeNode before CustIndTreeNode, and both template container types
     * before AbstractChartTemplateTreeNode. A node of any other type yields null.
     */
    public JPopupMenu getPopupMenuFor(WorkspaceTreeNode workspaceTreeNode) {
        if (workspaceTreeNode instanceof StrategiesFolderNode) {
            return createMenuForStrategiesFolder((StrategiesFolderNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof PluginsFolderNode) {
            return createMenuForPluginsFolder((PluginsFolderNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof VJFStrategyNode) {
            return createMenuForVJFStrategy((VJFStrategyNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof StrategyTreeNode) {
            return createMenuForStrategy((StrategyTreeNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof PluginTreeNode) {
            return createMenuForPlugin((PluginTreeNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof RunningPluginTreeNode) {
            return createMenuForRunningPlugin((RunningPluginTreeNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof IndicatorsGroupNode) {
            return createMenuForIndicatorsGroup((IndicatorsGroupNode) workspaceTreeNode);
        } else if(workspaceTreeNode instanceof DukaIndTreeNode){
            return createMenuForDalralixIndicator((DukaIndTreeNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof CustIndTreeNode) {
            return createMenuForCustomIndicator((CustIndTreeNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof ChartsNode) {
            return createMenuForCharts((ChartsNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof ChartsGroupNode) {
            return createMenuForChartsGroup((ChartsGroupNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof ChartTreeNode) {
            return createMenuForChart((ChartTreeNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof IndicatorTreeNode) {
            return createMenuForIndicator((IndicatorTreeNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof DrawingTreeNode) {
            return createMenuForDrawing((DrawingTreeNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof SecondaryInstrumentTreeNode) {
            return createMenuForSecondaryInstrument((SecondaryInstrumentTreeNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof ChartTemplatesNode) {
            return createMenuForChartTemplates((ChartTemplatesNode) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof ChartTemplatesGroupNode) {
            return createMenuForChartTemplatesGroup((ChartTemplatesGroupNode<?>) workspaceTreeNode);
        } else if (workspaceTreeNode instanceof AbstractChartTemplateTreeNode) {
            return createMenuForChartTemplate((AbstractChartTemplateTreeNode) workspaceTreeNode);
        } else {

            return null;
        }
    }

    private JPopupMenu createMenuForStrategiesFolder(StrategiesFolderNode strategiesFolderNode) {
        JPopupMenu popupMenu = new CommonPopup();

        // The expand or collapse entry is offered only when the folder has children, and its label
        // follows the current state, so an expanded folder shows Collapse.
        boolean hasChildren = strategiesFolderNode.getChildCount() > 0;

        if (hasChildren) {
            if (workspaceJTree.isExpanded(workspaceJTree.getPath(strategiesFolderNode))) {
                addCollapseExpandMenuItem(popupMenu, "item.collapse", TreeActionType.COLLAPSE_TREE, true, strategiesFolderNode);
            } else {
                addCollapseExpandMenuItem(popupMenu, "item.expand", TreeActionType.EXPAND_TREE, true, strategiesFolderNode);
            }
        }

        // In read-only or contest mode the menu ends here, holding at most the expand or collapse
        // entry.
        if (GreedContext.isReadOnly() || GreedContext.isStrategyContest()) {
            return popupMenu;
        }

        // The separator only divides the expand or collapse entry from what follows, so it is
        // skipped when that entry was not added.
        if (hasChildren) {
            popupMenu.addSeparator();
        }

        if (strategiesFolderNode instanceof StrategiesNode  ||
            strategiesFolderNode instanceof CustomStrategiesNode) {
            // A bare null literal selects the List overload, which treats null as one enabled
            // target with no count suffix.
            addMenuItem(popupMenu, "item.new.strategy", TreeActionType.ADD_TASK, null);
            addMenuItem(popupMenu, "item.open.strategy", TreeActionType.OPEN_TASK, strategiesFolderNode);
        }

        // Remove all is disabled when the folder lists no strategy nodes; the boolean overload
        // passes the folder itself as the action target.
        addMenuItem(popupMenu, "item.remove.all", TreeActionType.CLEAR_ALL, strategiesFolderNode.getStrategyTreeNodes().size() > 0, strategiesFolderNode);

        if (strategiesFolderNode instanceof StrategyExamplesNode) {
            addMenuItem(popupMenu, "item.restore.examples", TreeActionType.RESTORE_STRATEGY_EXAMPLES, null);
        }

        // Only the top strategies node and the custom strategies folder get the separator and the
        // Control panel entry; the examples folder ends after its restore entry.
        if (strategiesFolderNode instanceof StrategiesNode ||
            strategiesFolderNode instanceof CustomStrategiesNode) {
            popupMenu.addSeparator();
            addMenuItem(popupMenu, "item.control.panel", TreeActionType.CONTROL_PANEL, null);
        }

        return popupMenu;
    }

    /**
     * Follows the same order as the strategies folder menu: expand or collapse, an early return in
     * read-only or contest mode, add and open entries for the plugins root and custom folder,
     * Remove all, and restore for the examples folder, with no control panel entry.
     */
    private JPopupMenu createMenuForPluginsFolder(PluginsFolderNode pluginsFolderNode) {
        JPopupMenu popupMenu = new CommonPopup();

        boolean hasChildren = pluginsFolderNode.getChildCount() > 0;

        if (hasChildren) {
            if (workspaceJTree.isExpanded(workspaceJTree.getPath(pluginsFolderNode))) {
                addCollapseExpandMenuItem(popupMenu, "item.collapse", TreeActionType.COLLAPSE_TREE, true, pluginsFolderNode);
            } else {
                addCollapseExpandMenuItem(popupMenu, "item.expand", TreeActionType.EXPAND_TREE, true, pluginsFolderNode);
            }
        }

        if (GreedContext.isReadOnly() || GreedContext.isStrategyContest()) {
            return popupMenu;
        }

        if (hasChildren) {
            popupMenu.addSeparator();
        }

        if (pluginsFolderNode instanceof PluginsNode ||
                pluginsFolderNode instanceof CustomPluginsNode) {
            addMenuItem(popupMenu, "item.plugin.add", TreeActionType.ADD_PLUGIN_TASK, null);
            addMenuItem(popupMenu, "item.plugin.open", TreeActionType.OPEN_PLUGIN_TASK, pluginsFolderNode);
        }

        addMenuItem(popupMenu, "item.remove.all", TreeActionType.CLEAR_ALL, pluginsFolderNode.getPluginTreeNodes().size() > 0, pluginsFolderNode);

        if (pluginsFolderNode instanceof PluginExamplesNode) {
            addMenuItem(popupMenu, "item.restore.examples", TreeActionType.RESTORE_PLUGIN_EXAMPLES, null);
        }

        return popupMenu;
    }

    /**
     * Returns true when the node has no children at all, so callers treat an empty node as having
     * nothing to expand below it.
     */
    private boolean allChildrenLeaf(WorkspaceTreeNode parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (!parent.getChildAt(i).isLeaf()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Leaf children are skipped since they cannot expand; with children A expanded, B a leaf and C
     * collapsed, the result is false because of C. A node without children returns true.
     */
    private boolean allChildrenExpanded(WorkspaceTreeNode node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            WorkspaceTreeNode child = (WorkspaceTreeNode) node.getChildAt(i);
            if (!child.isLeaf() && !workspaceJTree.isExpanded(workspaceJTree.getPath(child))) {
                return false;
            }
        }

        return true;
    }

    private JPopupMenu createMenuForCharts(ChartsNode chartsNode) {
        JPopupMenu popupMenu = new CommonPopup();

        // A leaf charts node has nothing to expand, so it gets neither the expand entries nor the
        // leading separator.
        if (!chartsNode.isLeaf()) {
            boolean expanded = workspaceJTree.isExpanded(workspaceJTree.getPath(chartsNode));

            if (expanded) {
                addCollapseExpandMenuItem(popupMenu, "item.collapse", TreeActionType.COLLAPSE_TREE, true, chartsNode);
            } else {
                addCollapseExpandMenuItem(popupMenu, "item.expand", TreeActionType.EXPAND_TREE, true, chartsNode);
            }
            // The sublevels entry appears only when some child can itself expand. Collapse all
            // sublevels is offered only when the node is expanded and every expandable child is
            // expanded too; a collapsed child, or the node itself being collapsed, turns it into
            // Expand all sublevels.
            if (!allChildrenLeaf(chartsNode)) {
                if (expanded && allChildrenExpanded(chartsNode)) {
                    addCollapseExpandMenuItem(popupMenu, "item.collapse.all.sublevels", TreeActionType.COLLAPSE_ALL_SUBLEVELS, true, chartsNode);
                } else {
                    addCollapseExpandMenuItem(popupMenu, "item.expand.all.sublevels", TreeActionType.EXPAND_ALL_SUBLEVELS, true, chartsNode);
                }
            }
            popupMenu.addSeparator();
        }

        // The Add chart submenu is created empty here, and its contents are left to the attached
        // ChartsMenuListener.
        JMenu chartsMenu = new CommonMenu("item.add.chart");
        chartsMenu.addMenuListener(new ChartsMenuListener());
        popupMenu.add(chartsMenu);
        // A template opened from this node has no target chart, so addOpenTemplateMenuItem opens
        // it as a new chart with a fresh id.
        addOpenTemplateMenuItem(popupMenu, "open.template.popup.menu.item", true, chartsNode);

        popupMenu.addSeparator();
        JMenuItem restoreLastClosedMenuItem = new CommonMenuItem("open.last.closed.menu.item");
        // The enabled state is read once when the menu is built, not again when the item is
        // clicked.
        restoreLastClosedMenuItem.setEnabled(clientFormLayoutManager.getChartTabsController().canRestoreLastClosed());

        popupMenu.add(restoreLastClosedMenuItem);
        restoreLastClosedMenuItem.addActionListener(e -> clientFormLayoutManager.getChartTabsController().restoreLastClosed());

        return popupMenu;
    }

    /**
     * Uses the same expand and sublevel logic as the charts node, but a charts group gets no other
     * entries and always shows the expand or collapse item, even without children.
     */
    private JPopupMenu createMenuForChartsGroup(ChartsGroupNode chartsGroupNode) {
        JPopupMenu popupMenu = new CommonPopup();

        boolean expanded = workspaceJTree.isExpanded(workspaceJTree.getPath(chartsGroupNode));

        if (expanded) {
            addCollapseExpandMenuItem(popupMenu, "item.collapse", TreeActionType.COLLAPSE_TREE, true, chartsGroupNode);
        } else {
            addCollapseExpandMenuItem(popupMenu, "item.expand", TreeActionType.EXPAND_TREE, true, chartsGroupNode);
        }
        if (!allChildrenLeaf(chartsGroupNode)) {
            if (expanded && allChildrenExpanded(chartsGroupNode)) {
                addCollapseExpandMenuItem(popupMenu, "item.collapse.all.sublevels", TreeActionType.COLLAPSE_ALL_SUBLEVELS, true, chartsGroupNode);
            } else {
                addCollapseExpandMenuItem(popupMenu, "item.expand.all.sublevels", TreeActionType.EXPAND_ALL_SUBLEVELS, true, chartsGroupNode);
            }
        }

        return popupMenu;
    }

    /**
     * The templates root only toggles its own expansion and always shows the item, whether or not
     * it has children.
     */
    private JPopupMenu createMenuForChartTemplates(ChartTemplatesNode chartTemplatesNode) {
        JPopupMenu popupMenu = new CommonPopup();

        if (workspaceJTree.isExpanded(workspaceJTree.getPath(chartTemplatesNode))) {
            addCollapseExpandMenuItem(popupMenu, "item.collapse", TreeActionType.COLLAPSE_TREE, true, chartTemplatesNode);
        } else {
            addCollapseExpandMenuItem(popupMenu, "item.expand", TreeActionType.EXPAND_TREE, true, chartTemplatesNode);
        }

        return popupMenu;
    }

    private JPopupMenu createMenuForChartTemplatesGroup(ChartTemplatesGroupNode<?> chartTemplatesGroupNode) {
        JPopupMenu popupMenu = new CommonPopup();

        // The expand or collapse item appears only for a group with children, and the separator
        // only for the custom and recent groups, which are the ones that add entries below it.
        if (chartTemplatesGroupNode.getChildCount() > 0) {
            if (workspaceJTree.isExpanded(workspaceJTree.getPath(chartTemplatesGroupNode))) {
                addCollapseExpandMenuItem(popupMenu, "item.collapse", TreeActionType.COLLAPSE_TREE, true, chartTemplatesGroupNode);
            } else {
                addCollapseExpandMenuItem(popupMenu, "item.expand", TreeActionType.EXPAND_TREE, true, chartTemplatesGroupNode);
            }

            if (chartTemplatesGroupNode instanceof CustomChartTemplatesNode ||
                    chartTemplatesGroupNode instanceof RecentChartTemplatesNode) {
                popupMenu.addSeparator();
            }
        }

        if (chartTemplatesGroupNode instanceof CustomChartTemplatesNode) {
            // Asks the template storage for a file; a null file holder adds nothing. Otherwise the
            // file joins the custom templates and the new tree node is selected, but no chart is
            // opened, unlike the chart-level open item.
            addMenuItem(popupMenu, "open.template.popup.menu.item", true, e -> {
                IChartTemplateSettingsStorage chartTemplateSettingsStorage = GreedContext.getChartTemplateSettingsStorage();
                FileHolder fileHolder = chartTemplateSettingsStorage.openChartTemplate(null);
                if (fileHolder != null) {
                    CustomChartTemplateTreeNode chartTemplateTreeNode = workspaceHelper.addCustomChartTemplateTreeNode(fileHolder);
                    workspaceJTree.setSelectionPath(workspaceJTree.getPath(chartTemplateTreeNode));
                }
            });
            // Remove all is enabled only while the custom group holds template nodes.
            addMenuItem(popupMenu, "item.remove.all", TreeActionType.CLEAR_ALL,
                    !chartTemplatesGroupNode.getChartTemplateTreeNodes().isEmpty(), chartTemplatesGroupNode);
        }

        // Clearing recent templates goes through the workspace helper only; the item is disabled
        // when the recent group is empty.
        if (chartTemplatesGroupNode instanceof RecentChartTemplatesNode) {
            addMenuItem(popupMenu, "clear.recent.popup.menu.item",
                    !chartTemplatesGroupNode.getChartTemplateTreeNodes().isEmpty(), e -> {
                        workspaceHelper.clearAllRecentChartTemplateTreeNodes();
                    });
        }

        return popupMenu;
    }

    private JPopupMenu createMenuForIndicatorsGroup(IndicatorsGroupNode indicatorsGroupNode) {
        JPopupMenu popupMenu = new CommonPopup();

        if (indicatorsGroupNode.getChildCount() > 0) {
            if (workspaceJTree.isExpanded(workspaceJTree.getPath(indicatorsGroupNode))) {
                addCollapseExpandMenuItem(popupMenu, "item.collapse", TreeActionType.COLLAPSE_TREE, true, indicatorsGroupNode);
            } else {
                addCollapseExpandMenuItem(popupMenu, "item.expand", TreeActionType.EXPAND_TREE, true, indicatorsGroupNode);
            }
            // The separator is added only for the group kinds that add entries below it; other
            // indicator groups show just expand or collapse.
            if (indicatorsGroupNode instanceof IndicatorsNode ||
                indicatorsGroupNode instanceof CustomIndicatorsNode ||
                indicatorsGroupNode instanceof RecentIndicatorsNode) {
                popupMenu.addSeparator();
            }
        }

        // The indicators root stands in for its custom child: New and Open act on the clicked
        // group, but Remove all is enabled from the custom node's indicator list, so a root with
        // no custom indicators shows it disabled.
        if (indicatorsGroupNode instanceof IndicatorsNode ||
            indicatorsGroupNode instanceof CustomIndicatorsNode) {
            addMenuItem(popupMenu, "item.new.indicator", TreeActionType.ADD_CUST_IND, indicatorsGroupNode);
            addMenuItem(popupMenu, "item.open.indicator", TreeActionType.OPEN_CUST_IND, indicatorsGroupNode);
            CustomIndicatorsNode customIndicatorsNode = (indicatorsGroupNode instanceof IndicatorsNode) ?
                                                        ((IndicatorsNode) indicatorsGroupNode).getCustomNode() : (CustomIndicatorsNode) indicatorsGroupNode;
            addMenuItem(popupMenu, "item.remove.all", TreeActionType.CLEAR_ALL,
                    !customIndicatorsNode.getIndicatorTreeNodes().isEmpty(), indicatorsGroupNode);
        }

        // For the root, this block and the one above both run, so the root menu carries New, Open,
        // Remove all and Clear. The clear action wipes the stored last-used names first and then
        // the recent tree nodes, keeping settings and tree in step.
        if (indicatorsGroupNode instanceof IndicatorsNode ||
            indicatorsGroupNode instanceof RecentIndicatorsNode) {
            RecentIndicatorsNode recentIndicatorsNode = (indicatorsGroupNode instanceof IndicatorsNode) ?
                                                        ((IndicatorsNode) indicatorsGroupNode).getRecentNode() : (RecentIndicatorsNode) indicatorsGroupNode;
            addMenuItem(popupMenu, "item.clear.indicator",
                    !recentIndicatorsNode.getIndicatorTreeNodes().isEmpty(), e -> {
                        clientSettingsStorage.clearAllLastUsedIndicatorNames();
                        workspaceHelper.clearAllRecentIndTreeNodes();
                    });
        }

        return popupMenu;
    }


    /**
     * With one drawing selected, the chart controller builds the menu for that drawing alone. With
     * several selected, all must be drawings: the loop collects each drawing until it meets a node
     * of another kind, and a mixed selection then gets the shared remove menu of
     * createMenuForChartChildren instead.
     */
    private JPopupMenu createMenuForDrawing(DrawingTreeNode drawingTreeNode) {
        int selectionCount = workspaceJTree.getSelectionCount();
        List<IChartObject> drawings = new ArrayList<>();

        if (selectionCount > 1) {
            boolean onlyDrawings = true;

            for (TreePath path : workspaceJTree.getSelectionPaths()) {
                if (!(path.getLastPathComponent() instanceof DrawingTreeNode)) {
                    onlyDrawings = false;
                    break;
                }
                drawings.add(((DrawingTreeNode)path.getLastPathComponent()).getDrawing());
            }
            if (!onlyDrawings) {

                return createMenuForChartChildren(drawingTreeNode);
            }
        } else {
            drawings.add(drawingTreeNode.getDrawing());
        }
        // The drawing's parent must be a ChartTreeNode; anything else fails getParent's cast. The last
        // argument tells the chart controller whether the menu acts on several drawings.
        ChartTreeNode chartTreeNode = drawingTreeNode.getParent();

        // The chart id comes from the clicked node's parent and is used for the whole list
        // collected above.
        return ddsChartsController.createPopupMenuForDrawings(chartTreeNode.getChartId(),
                drawings, workspaceJTree, drawings.size() > 1);
    }

    /**
     * A single secondary instrument gets the chart controller's instrument menu, addressed by its
     * index on the chart. Any multiple selection, even one made only of instruments, falls back to
     * the shared remove menu.
     */
    private JPopupMenu createMenuForSecondaryInstrument(SecondaryInstrumentTreeNode instrumentTreeNode) {
        int selectionCount = workspaceJTree.getSelectionCount();

        if (selectionCount > 1) {
            return createMenuForChartChildren(instrumentTreeNode);
        }
        ChartTreeNode chartTreeNode = instrumentTreeNode.getParent();

        return ddsChartsController.createPopupMenuForInstrument(chartTreeNode.getChartId(),
                instrumentTreeNode.getIdx());
    }

    /**
     * Builds a single Remove selected item whose target list holds only the selected chart
     * children that may be removed; selected nodes of other kinds are ignored. The label carries
     * the count when two or more qualify, and the item is disabled when none do.
     */
    private JPopupMenu createMenuForChartChildren(ChartChildTreeNode chartChildTreeNode) {
        JPopupMenu popupMenu = new CommonPopup();

        List<ChartChildTreeNode> removeList = new ArrayList<>();

        for (TreePath path : workspaceJTree.getSelectionPaths()) {
            if (path.getLastPathComponent() instanceof ChartChildTreeNode) {
                // The parent chart is needed for the drawing check, which depends on how many
                // instruments that chart shows.
                ChartTreeNode chartTreeNode = ((ChartChildTreeNode) path.getLastPathComponent()).getParent();
                boolean canRemove = false;
                if (path.getLastPathComponent() instanceof IndicatorTreeNode) {
                    canRemove = true;
                } else if (path.getLastPathComponent() instanceof DrawingTreeNode) {
                    // On a chart with two instruments an OHLC object stays out of the list; on a
                    // single-instrument chart it is added, and a drawing of any other kind always
                    // is.
                    IChartObject drawing = ((DrawingTreeNode) path.getLastPathComponent()).getDrawing();
                    //The ChartObject can be removed if it isn't ohlc or the chart has a single instrument
                    canRemove = !(drawing instanceof IOhlcChartObject) ||
                                ddsChartsController.getInstrumentsCount(chartTreeNode.getChartId()) == 1;
                } else if (path.getLastPathComponent() instanceof SecondaryInstrumentTreeNode) {
                    int idx = ((SecondaryInstrumentTreeNode) path.getLastPathComponent()).getIdx();
                    canRemove = idx > 0; // Can remove any curve except first
                }
                if (canRemove) {
                    removeList.add((ChartChildTreeNode) path.getLastPathComponent());
                }
            }
        }

        addMenuItem(popupMenu, "item.remove.selected", TreeActionType.DELETE, removeList);

        return popupMenu;
    }

    /**
     * Clone, Clear and Close act on every selected chart and ignore other selected node kinds.
     * Template, instrument, period, indicator and paste entries apply only to the clicked chart,
     * and they appear or are enabled only when at most one node is selected.
     */
    private JPopupMenu createMenuForChart(ChartTreeNode chartTreeNode) {
        JPopupMenu popupMenu = new CommonPopup();

        int selectionCount = workspaceJTree.getSelectionCount();

        // The three lists receive the same nodes; separate lists keep each menu item bound to its
        // own list.
        List<ChartTreeNode> cloneList = new ArrayList<>();
        List<ChartTreeNode> clearList = new ArrayList<>();
        List<ChartTreeNode> removeList = new ArrayList<>();

        for (TreePath path : workspaceJTree.getSelectionPaths()) {
            if (path.getLastPathComponent() instanceof ChartTreeNode) {
                cloneList.add((ChartTreeNode) path.getLastPathComponent());
                clearList.add((ChartTreeNode) path.getLastPathComponent());
                removeList.add((ChartTreeNode) path.getLastPathComponent());
            }
        }

        addCloneChartMenuItem(popupMenu, "clone.chart.popup.menu.item", cloneList);
        // The template items are disabled rather than hidden on multiple selection, so the menu
        // layout stays the same.
        addOpenTemplateMenuItem(popupMenu, "open.template.popup.menu.item", selectionCount <= 1, chartTreeNode);
        addSaveTemplateMenuItem(popupMenu, "save.template.popup.menu.item", selectionCount <= 1, chartTreeNode);

        if (selectionCount <= 1) {
            popupMenu.addSeparator();
            // Add instrument appears only while the chart shows fewer than five instruments: with
            // four it is offered, with five it is left out. Its contents are left to
            // AddInstrumentMenuListener.
            int instrumentsCount = ddsChartsController.getInstrumentsCount(chartTreeNode.getChartId());
            if (instrumentsCount < 5) {
                JMenu addInstrumentMenu = new CommonMenu("item.add.instrument");
                addInstrumentMenu.addMenuListener(new AddInstrumentMenuListener(chartTreeNode));
                popupMenu.add(addInstrumentMenu);
            }

            // Change instrument stays visible but is disabled on historical tester charts.
            boolean isHistoricalTesterChart = ddsChartsController.isHistoricalTesterChart(chartTreeNode.getChartId());
            JMenu changeInstrumentMenu = new CommonMenu("item.change.instrument");
            changeInstrumentMenu.addMenuListener(new ChangeInstrMenuListener(chartTabsAndFramesController, chartTreeNode));
            changeInstrumentMenu.setEnabled(!isHistoricalTesterChart);
            popupMenu.add(changeInstrumentMenu);

            // Period choices come from the stored chart period list. Each item gets its own
            // ChangePeriodActionListener bound to that period and this chart, and its text is the
            // localized period name rather than a key.
            List<JForexPeriod> periods = clientSettingsStorage.restoreChartPeriods();

            JMenu changePeriodMenu = new CommonMenu("item.change.period");
            for (JForexPeriod period : periods) {
                JLocalizableMenuItem periodItem = new CommonMenuItem();
                periodItem.setTranslatedText(ChartsLocalizator.localize(period));
                periodItem.addActionListener(new ChangePeriodActionListener(chartTabsAndFramesController, period, chartTreeNode));
                changePeriodMenu.add(periodItem);
            }
            popupMenu.add(changePeriodMenu);
            // The order of these calls sets the menu order: indicators, then paste indicators,
            // then paste drawings. The paste items appear only when the clipboard holds something.
            addIndicatorsMenu(popupMenu, "item.add.indicator", chartTreeNode);
            addPasteIndicatorsMenuItem(popupMenu, "item.paste.indicator", chartTreeNode);
            addPasteDrawingsMenuItem(popupMenu, "menu.item.paste", chartTreeNode);
        }
        popupMenu.addSeparator();

        // Clear and Close each take the list of selected charts, so with three charts selected
        // they read "(3)" and act on all three.
        addMenuItem(popupMenu, "item.clear.chart", TreeActionType.CLEAR_CHART, clearList);
        addMenuItem(popupMenu, "item.close.chart", TreeActionType.DELETE, removeList);

        return popupMenu;
    }

    /**
     * Sorts the selected templates into openable and removable ones. Any template can be opened
     * unless it is a custom template whose local file no longer exists, and a non-local custom
     * template is always counted as openable. Only templates directly under the custom templates
     * group are removable.
     */
    private JPopupMenu createMenuForChartTemplate(AbstractChartTemplateTreeNode chartTemplateTreeNode) {
        JPopupMenu popupMenu = new CommonPopup();

        List<AbstractChartTemplateTreeNode> openChartList = new ArrayList<>();
        List<AbstractChartTemplateTreeNode> removeList = new ArrayList<>();

        for (TreePath path : workspaceJTree.getSelectionPaths()) {
            if (path.getLastPathComponent() instanceof AbstractChartTemplateTreeNode) {

                boolean canOpen = true;

                if (path.getLastPathComponent() instanceof CustomChartTemplateTreeNode) {
                    FileHolder fileHolder = ((CustomChartTemplateTreeNode) path.getLastPathComponent()).getFileHolder();
                    if (fileHolder.isLocal()) {
                        canOpen = fileHolder.getLocalFile().exists();
                    }
                }
                if (canOpen) {
                    openChartList.add((AbstractChartTemplateTreeNode) path.getLastPathComponent());
                }
                if (((AbstractChartTemplateTreeNode) path.getLastPathComponent()).getParent() instanceof CustomChartTemplatesNode) {
                    removeList.add((AbstractChartTemplateTreeNode) path.getLastPathComponent());
                }
            }
        }

        // Open uses the multi-target overload, so it is disabled when every selected template is a
        // custom one whose local file is missing.
        addMenuItem(popupMenu, "open.chart.popup.menu.item", TreeActionType.LOAD_AND_OPEN_CHART_TEMPLATE, openChartList);

        // Default-template entries apply only to the clicked node and are left out on multiple
        // selection. The default node offers to delete its stored settings, enabled only while a
        // default template exists; a click resets the stored default bean, flags the node as
        // having none, and tells the model the node changed so the tree redraws it.
        if (workspaceJTree.getSelectionCount() <= 1) {
            if (chartTemplateTreeNode instanceof DefaultChartTemplateTreeNode) {
                addMenuItem(popupMenu, "label.delete.settings", ((DefaultChartTemplateTreeNode) chartTemplateTreeNode).isTemplateExists(), e -> {
                    clientSettingsStorage.resetDefaultChartBean();
                    ((DefaultChartTemplateTreeNode) chartTemplateTreeNode).setTemplateExists(false);
                    workspaceJTree.getModel().nodeChanged(chartTemplateTreeNode);
                });
            } else {
                addSetDefaultTemplateMenuItem(popupMenu, "item.set.as.default", chartTemplateTreeNode);
            }
        }

        // Remove is left out entirely, rather than disabled, when no selected template sits in the
        // custom group, for example when only built-in templates are selected.
        if (!removeList.isEmpty()) {
            addMenuItem(popupMenu, "item.remove", TreeActionType.DELETE, removeList);
        }

        return popupMenu;
    }

    /**
     * Sorts the selected indicators into per-action lists. A selection that mixes in any other
     * node kind is handed to createMenuForChartChildren, and the lists filled before the loop
     * stopped are discarded.
     */
    private JPopupMenu createMenuForIndicator(IndicatorTreeNode indicatorTreeNode) {
        JPopupMenu popupMenu = new CommonPopup();

        int selectionCount = workspaceJTree.getSelectionCount();

        List<IndicatorTreeNode> cloneList = new ArrayList<>();
        List<IndicatorTreeNode> copyList = new ArrayList<>();
        List<IndicatorTreeNode> deleteList = new ArrayList<>();
        List<IndicatorTreeNode> resetList = new ArrayList<>();

        boolean onlyIndicators = true;
        for (TreePath path : workspaceJTree.getSelectionPaths()) {
            if (path.getLastPathComponent() instanceof IndicatorTreeNode) {
                cloneList.add((IndicatorTreeNode) path.getLastPathComponent());
                // Indicators wrapped by TesterIndicatorWrapper can be cloned, removed and reset
                // but are kept out of the copy list; with three selected, one of them a tester
                // wrapper, the copy item reads "(2)".
                if (!(((IndicatorTreeNode) path.getLastPathComponent()).getIndicator() instanceof TesterIndicatorWrapper)) {
                    copyList.add((IndicatorTreeNode) path.getLastPathComponent());
                }
                deleteList.add((IndicatorTreeNode) path.getLastPathComponent());
                resetList.add((IndicatorTreeNode) path.getLastPathComponent());
            } else {
                onlyIndicators = false;
                break;
            }
        }
        if (!onlyIndicators) {
            return createMenuForChartChildren(indicatorTreeNode);
        }

        // Edit exists only for a single selection and acts on the clicked node. Clone takes that
        // node directly, or the whole list with a count suffix when several are selected.
        if (selectionCount <= 1) {
            addMenuItem(popupMenu, "item.edit.indicator", TreeActionType.EDIT_INDICATOR, indicatorTreeNode);
            addMenuItem(popupMenu, "item.clone.indicator", TreeActionType.CLONE_INDICATOR, indicatorTreeNode);
        } else {
            addMenuItem(popupMenu, "item.clone.indicator", TreeActionType.CLONE_INDICATOR, cloneList);
        }

        // Copy shows Ctrl+C as its accelerator and is disabled when every selected indicator is a
        // tester wrapper.
        addMenuItem(popupMenu, "item.copy.indicator", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK),
                TreeActionType.COPY_INDICATOR, copyList);
        addMenuItem(popupMenu, "item.remove.indicator", TreeActionType.DELETE, deleteList);
        addMenuItem(popupMenu, "label.delete.settings", TreeActionType.RESET_INDICATOR, resetList);

        return popupMenu;
    }

    /**
     * Stop acts on the beans of all selected running plugins, with a count suffix when there are
     * several; the settings entry targets the clicked node and is disabled on multiple selection.
     */
    private JPopupMenu createMenuForRunningPlugin(RunningPluginTreeNode runningPluginTreeNode) {
        JPopupMenu popupMenu = new CommonPopup();

        int selectionCount = workspaceJTree.getSelectionCount();

        List<PluginBean> stopList = new ArrayList<>();

        for (TreePath path : workspaceJTree.getSelectionPaths()) {
            if (path.getLastPathComponent() instanceof RunningPluginTreeNode) {
                PluginBean pluginBean  = ((RunningPluginTreeNode) path.getLastPathComponent()).getBean();
                stopList.add(pluginBean);
            }
        }

        addMenuItem(popupMenu, "item.plugin.deactivate", TreeActionType.STOP_TASK, stopList);
        addMenuItem(popupMenu, "item.plugin.settings", TreeActionType.PLUGIN_PARAMETERS_TASK,
                selectionCount <= 1, runningPluginTreeNode);
        return popupMenu;
    }

    private JPopupMenu createMenuForPlugin(PluginTreeNode pluginTreeNode) {
        JPopupMenu popupMenu = new CommonPopup();

        int selectionCount = workspaceJTree.getSelectionCount();

        List<PluginTreeNode> runList = new ArrayList<>();
        List<PluginBean> stopList = new ArrayList<>();
        List<PluginTreeNode> editList = new ArrayList<>();
        List<PluginTreeNode> compileList = new ArrayList<>();
        List<PluginTreeNode> saveList = new ArrayList<>();
        List<PluginTreeNode> removeList = new ArrayList<>();

        // Each selected plugin is checked once and may join several lists. In read-only or contest
        // mode every plugin is skipped before any check, so all lists stay empty and every
        // list-based item, Remove included, ends up disabled.
        for (TreePath path : workspaceJTree.getSelectionPaths()) {
            if (path.getLastPathComponent() instanceof PluginTreeNode) {
                PluginBean pluginBean  = ((PluginTreeNode) path.getLastPathComponent()).getBean();

                if (GreedContext.isReadOnly() || GreedContext.isStrategyContest()) {
                    continue;
                }

                // The stopped state drives both stopping and removal. A plugin that is not stopped
                // adds the beans of its child nodes to the stop list, while only a stopped plugin
                // can be removed, even when it is new and unsaved.
                boolean isStopped = JFRunnableStatus.STOPPED.equals(pluginBean.getStatus());

                // A new unsaved plugin gets no run, stop, edit, compile or save entry.
                if (!pluginBean.isNewUnsaved()) {
                    if (pluginBean.isLaunchable()) {
                        runList.add((PluginTreeNode) path.getLastPathComponent());
                    }
                    if (!isStopped) {
                        // Every child is cast to RunningPluginTreeNode, so each child of a plugin
                        // node is expected to be a running instance; a plugin with two children
                        // adds two beans.
                        int n  = ((PluginTreeNode) path.getLastPathComponent()).getChildCount();
                        for (int i = 0; i<n; i++) {
                            TreeNode childTreeNode = ((PluginTreeNode) path.getLastPathComponent()).getChildAt(i);
                            stopList.add(((RunningPluginTreeNode)childTreeNode).getBean());
                        }
                    }
                    // Editable plugins can be edited and compiled; a non-editable example
                    // qualifies for Save sources only when its source file name ends in ".zip".
                    if (pluginBean.isEditable()) {
                        editList.add((PluginTreeNode) path.getLastPathComponent());
                        compileList.add((PluginTreeNode) path.getLastPathComponent());
                    } else if (pluginBean.isPluginExample()) {
                        File srcFile = pluginBean.getSourceFile();
                        if (srcFile != null && srcFile.getName().endsWith(".zip")) {
                            saveList.add((PluginTreeNode) path.getLastPathComponent());
                        }
                    }
                }
                if (isStopped) {
                    removeList.add((PluginTreeNode) path.getLastPathComponent());
                }
            }
        }

        addMenuItem(popupMenu, "item.plugin.activate", TreeActionType.RUN_PLUGIN_TASK, runList);
        addMenuItem(popupMenu, "item.plugin.deactivate", TreeActionType.STOP_TASK, stopList);
        // Settings needs a single selection, a plugin with at most one running child, a runnable
        // bean, and neither read-only nor contest mode.
        addMenuItem(popupMenu, "item.plugin.settings", TreeActionType.PLUGIN_PARAMETERS_TASK,
                selectionCount <= 1 && pluginTreeNode.getChildCount() <= 1 && pluginTreeNode.getBean().isRunnable()
                        && !GreedContext.isReadOnly() && !GreedContext.isStrategyContest(), pluginTreeNode);
        // The edit and compile lists are always filled together, so both items appear or neither
        // does, and only when some selected plugin is editable.
        if (!editList.isEmpty() || !compileList.isEmpty()) {
            addMenuItem(popupMenu, "item.edit", TreeActionType.EDIT_PLUGIN_TASK, editList);
            addMenuItem(popupMenu, "item.compile", TreeActionType.COMPILE, compileList);
        }
        if (!saveList.isEmpty()) {
            addMenuItem(popupMenu, "item.plugin.save.sources", TreeActionType.SAVE_PLUGIN_SOURCES, saveList);
        }

        // Pack is offered for a single selection when a matching JAR exists beside the binary. The
        // path loses its last four characters and gains the JAR extension, so "/p/Plug.abc"
        // becomes "/p/Plug" followed by that extension.
        if (selectionCount <= 1 && pluginTreeNode.getBean().getBinaryFile() != null) {
            String binFilePath = pluginTreeNode.getBean().getBinaryFile().getAbsolutePath();
            binFilePath = binFilePath.substring(0, binFilePath.length()-4) + ServiceSourceLanguage.JAR.getExtension();
            File jarFile = new File(binFilePath);
            if (jarFile.exists()) {
                addMenuItem(popupMenu, "item.plugin.createjfx", TreeActionType.PACK_PLUGIN_TASK, pluginTreeNode);
            }
        }

        // The separator precedes Remove, which is disabled unless some selected plugin is stopped.
        popupMenu.addSeparator();
        addMenuItem(popupMenu, "item.remove", TreeActionType.DELETE, removeList);

        return popupMenu;
    }

    private JPopupMenu createMenuForDalralixIndicator(DukaIndTreeNode dukaIndTreeNode) {
        JPopupMenu popupMenu = new CommonPopup();

        List<WorkspaceTreeNode> editList = new ArrayList<>();
        List<WorkspaceTreeNode> addToChartList = new ArrayList<>();

        // Whether the last active chart panel id still maps to an open panel is checked once,
        // outside the loop, so either every selected indicator can be added to a chart or none
        // can.
        int chartPanelId = ddsChartsController.getChartSettingsStorage().getLastActiveChartPanelId();
        boolean canAddToChart = chartTabsAndFramesController.getChartPanelByPanelId(chartPanelId) != null;

        for (TreePath path : workspaceJTree.getSelectionPaths()) {
            if (path.getLastPathComponent() instanceof DukaIndTreeNode) {
                String className = ((DukaIndTreeNode) path.getLastPathComponent()).getClassName();

                // Edit needs a non-empty class name whose source
                // FileChooserDialogHelper.sourceExists reports; the edit item then runs the
                // ADD_CUST_IND action with the qualifying nodes.
                boolean canEdit = !className.isEmpty() && FileChooserDialogHelper.sourceExists(className);

                if (canEdit) {
                    editList.add((DukaIndTreeNode) path.getLastPathComponent());
                }

                if (canAddToChart) {
                    addToChartList.add((DukaIndTreeNode) path.getLastPathComponent());
                }

            }
        }
        // Both items are always present; each is disabled when its list is empty and shows a count
        // when two or more nodes qualify.
        addMenuItem(popupMenu, "item.edit", TreeActionType.ADD_CUST_IND, editList);
        addMenuItem(popupMenu, "item.add.ind.to.chart", TreeActionType.ADD_DUKA_IND_TO_CHART, addToChartList);
        return popupMenu;
    }

    /**
     * Unsaved custom indicators are skipped for edit, compile and add-to-chart, but every selected
     * one can be removed.
     */
    private JPopupMenu createMenuForCustomIndicator(CustIndTreeNode custIndTreeNode) {
        JPopupMenu popupMenu = new CommonPopup();

        int selectionCount = workspaceJTree.getSelectionCount();

        List<WorkspaceTreeNode> editList = new ArrayList<>();
        List<WorkspaceTreeNode> compileList = new ArrayList<>();
        List<WorkspaceTreeNode> addToChartList = new ArrayList<>();
        List<WorkspaceTreeNode> removeList = new ArrayList<>();

        int chartPanelId = ddsChartsController.getChartSettingsStorage().getLastActiveChartPanelId();
        boolean canAddToChart = chartTabsAndFramesController.getChartPanelByPanelId(chartPanelId) != null;

        for (TreePath path : workspaceJTree.getSelectionPaths()) {
            if (path.getLastPathComponent() instanceof CustIndTreeNode) {
                CustIndicatorWrapper custIndicatorWrapper = ((CustIndTreeNode) path.getLastPathComponent()).getServiceWrapper();

                if (!custIndicatorWrapper.isNewUnsaved()) {
                    // Add to chart needs a binary file that the indicators provider reports as
                    // enabled, plus an open last active chart panel; a missing binary
                    // short-circuits the check before the provider is asked.
                    boolean isEnabled = (custIndicatorWrapper.getBinaryFile() != null) &&
                            IndicatorsProvider.getInstance().isCustomIndicatorEnabled(custIndicatorWrapper.getBinaryFile());

                    if (custIndicatorWrapper.isEditable()) {
                        editList.add((CustIndTreeNode) path.getLastPathComponent());
                        compileList.add((CustIndTreeNode) path.getLastPathComponent());
                    }

                    if (canAddToChart && isEnabled) {
                        addToChartList.add((CustIndTreeNode) path.getLastPathComponent());
                    }
                }
                removeList.add((CustIndTreeNode) path.getLastPathComponent());
            }
        }

        addMenuItem(popupMenu, "item.edit", TreeActionType.EDIT_CUST_IND, editList);
        addMenuItem(popupMenu, "item.compile", TreeActionType.COMPILE, compileList);
        addMenuItem(popupMenu, "item.add.ind.to.chart", TreeActionType.ADD_CUST_IND_TO_CHART, addToChartList);

        popupMenu.addSeparator();
        // Save as applies only to the clicked indicator under single selection, and only when it
        // is not editable and its binary file exists on disk.
        if (selectionCount <= 1){
            if(!custIndTreeNode.getServiceWrapper().isEditable() && custIndTreeNode.getServiceWrapper().getBinaryFile()!=null && custIndTreeNode.getServiceWrapper().getBinaryFile().exists()) {
                addMenuItem(popupMenu, "SAVE_AS_TOOLTIP", TreeActionType.SAVE_AS, true, custIndTreeNode);
            }
        }
        addMenuItem(popupMenu, "item.remove", TreeActionType.DELETE, removeList);
        return popupMenu;
    }

    /**
     * Runs the same permission scan as the strategy menu, except that this node kind has no edit
     * or compile entries and adds two view entries. Outside read-only and contest mode the toolbar
     * decides run, stop, test and remove per bean; the control and view lists are filled in every
     * mode.
     */
    private JPopupMenu createMenuForVJFStrategy(VJFStrategyNode vfStrategyNode) {
        JPopupMenu popupMenu = new CommonPopup();
        StrategiesToolbar strategiesToolbar = clientFormLayoutManager.getStrategiesPanel().getToolbar();

        int selectionCount = workspaceJTree.getSelectionCount();

        List<StrategyNewBean> runLocallyList = new ArrayList<>();
        List<StrategyNewBean> runRemotelyList = new ArrayList<>();
        List<StrategyNewBean> stopList = new ArrayList<>();
        List<StrategyNewBean> selectList = new ArrayList<>();
        List<StrategyNewBean> viewList = new ArrayList<>();
        List<StrategyNewBean> testList = new ArrayList<>();
        List<VJFStrategyNode> removeList = new ArrayList<>();

        for (TreePath path : workspaceJTree.getSelectionPaths()) {
            if (path.getLastPathComponent() instanceof VJFStrategyNode) {
                StrategyNewBean strategyBean =  ((VJFStrategyNode) path.getLastPathComponent()).getBean();
                if (!GreedContext.isReadOnly() && !GreedContext.isStrategyContest()) {
                    if (strategiesToolbar.canRunStrategyLocally(strategyBean)) {
                        runLocallyList.add(strategyBean);
                    }

                    if (strategiesToolbar.canRunStrategyRemotely(strategyBean)) {
                        runRemotelyList.add(strategyBean);
                    }

                    if (strategiesToolbar.canStopStrategy(strategyBean)) {
                        stopList.add(strategyBean);
                    }

                    if (strategiesToolbar.canTestStrategy(strategyBean)) {
                        testList.add(strategyBean);
                    }
                    // A strategy that may be removed is still kept out of the list while it is
                    // being tested.
                    if (strategiesToolbar.canRemoveStrategy(strategyBean) && !strategiesToolbar.isStrategyInTesting(strategyBean)) {
                        removeList.add((VJFStrategyNode) path.getLastPathComponent());
                    }
                }
                selectList.add(strategyBean);
                if (strategiesToolbar.isStrategyViewable(strategyBean)) {
                    viewList.add(strategyBean);
                }
            }
        }

        addMenuItem(popupMenu, "strategies.button.start.locally", TreeActionType.RUN_TASK, runLocallyList);
        addMenuItem(popupMenu, "strategies.button.start.remotely", TreeActionType.RUN_REMOTELY_TASK, runRemotelyList);
        addMenuItem(popupMenu, "strategies.button.stop", TreeActionType.STOP_TASK, stopList);
        addMenuItem(popupMenu, "item.control", TreeActionType.CONTROL_PANEL, selectList);
        // Both view items share one list, so they are enabled together; one opens the source view,
        // the other the visual view.
        addMenuItem(popupMenu, "menu.item.view", TreeActionType.VIEW_SOURCE, viewList);
        addMenuItem(popupMenu, "menu.item.visual.jforex.view", TreeActionType.VIEW_VISUAL, viewList);
        addMenuItem(popupMenu, "item.test", TreeActionType.TEST_TASK, testList);
        // Set parameters acts on the clicked node and needs a single selection, the toolbar's
        // consent for that bean, and neither read-only nor contest mode.
        addMenuItem(popupMenu, "strategies.button.set.parameters", TreeActionType.SET_PARAMETERS_TASK,
                selectionCount <= 1 &&
                        strategiesToolbar.canSetParametersToStrategy(vfStrategyNode.getBean()) &&
                        !GreedContext.isReadOnly() && !GreedContext.isStrategyContest(), vfStrategyNode);


        popupMenu.addSeparator();
        addMenuItem(popupMenu, "item.remove", TreeActionType.DELETE, removeList);

        return popupMenu;
    }

    /**
     * Unsaved strategies get no run, stop, compile, test or control entries, only Edit. Outside
     * read-only and contest mode they can still be removed.
     */
    private JPopupMenu createMenuForStrategy(StrategyTreeNode strategyTreeNode) {
        JPopupMenu popupMenu = new CommonPopup();
        StrategiesToolbar strategiesToolbar = clientFormLayoutManager.getStrategiesPanel().getToolbar();

        int selectionCount = workspaceJTree.getSelectionCount();

        List<StrategyNewBean> runLocallyList = new ArrayList<>();
        List<StrategyNewBean> runRemotelyList = new ArrayList<>();
        List<StrategyNewBean> stopList = new ArrayList<>();
        List<StrategyNewBean> selectList = new ArrayList<>();
        List<StrategyNewBean> editList = new ArrayList<>();
        List<StrategyTreeNode> compileList = new ArrayList<>();
        List<StrategyNewBean> testList = new ArrayList<>();
        List<StrategyTreeNode> removeList = new ArrayList<>();

        for (TreePath path : workspaceJTree.getSelectionPaths()) {
            if (path.getLastPathComponent() instanceof StrategyTreeNode) {
                StrategyNewBean strategyBean =  ((StrategyTreeNode) path.getLastPathComponent()).getBean();
                if (!GreedContext.isReadOnly() && !GreedContext.isStrategyContest()) {
                    // Saved strategies go through the full set of toolbar checks. An unsaved one
                    // can only be edited and is never compiled, because it is added to the edit
                    // list alone.
                    if (!strategyBean.isNewUnsaved()) {
                        if (strategiesToolbar.canRunStrategyLocally(strategyBean)) {
                            runLocallyList.add(strategyBean);
                        }

                        if (strategiesToolbar.canRunStrategyRemotely(strategyBean)) {
                            runRemotelyList.add(strategyBean);
                        }

                        if (strategiesToolbar.canStopStrategy(strategyBean)) {
                            stopList.add(strategyBean);
                        }


                        if (strategiesToolbar.isStrategyEditable(strategyBean)) {
                            editList.add(strategyBean);
                            compileList.add((StrategyTreeNode) path.getLastPathComponent());
                        }

                        if (strategiesToolbar.canTestStrategy(strategyBean)) {
                            testList.add(strategyBean);
                        }
                    } else if (strategiesToolbar.isStrategyEditable(strategyBean)) {
                        editList.add(strategyBean);
                    }
                    // Removal ignores the saved state, so in normal mode an unsaved strategy can
                    // be removed unless it is being tested.
                    if (strategiesToolbar.canRemoveStrategy(strategyBean) && !strategiesToolbar.isStrategyInTesting(strategyBean)) {
                        removeList.add((StrategyTreeNode) path.getLastPathComponent());
                    }
                }

                // Control targets every saved strategy in the selection, regardless of the
                // read-only and contest flags.
                if (!strategyBean.isNewUnsaved()) {
                    selectList.add(strategyBean);
                }
            }
        }

        addMenuItem(popupMenu, "strategies.button.start.locally", TreeActionType.RUN_TASK, runLocallyList);
        addMenuItem(popupMenu, "strategies.button.start.remotely", TreeActionType.RUN_REMOTELY_TASK, runRemotelyList);
        addMenuItem(popupMenu, "strategies.button.stop", TreeActionType.STOP_TASK, stopList);
        addMenuItem(popupMenu, "item.control", TreeActionType.CONTROL_PANEL, selectList);
        addMenuItem(popupMenu, "item.edit", TreeActionType.EDIT_TASK, editList);
        addMenuItem(popupMenu, "item.compile", TreeActionType.COMPILE, compileList);
        addMenuItem(popupMenu, "item.test", TreeActionType.TEST_TASK, testList);
        addMenuItem(popupMenu, "strategies.button.set.parameters",
                TreeActionType.SET_PARAMETERS_TASK,
                selectionCount <= 1 &&
                        strategiesToolbar.canSetParametersToStrategy(strategyTreeNode.getBean())
                        && !GreedContext.isReadOnly() && !GreedContext.isStrategyContest(), strategyTreeNode);



        popupMenu.addSeparator();
        // Save as is offered only for a single selection of a non-editable strategy whose binary
        // file exists; in read-only or contest mode it is shown but disabled.
        if (selectionCount <= 1){
            if (!strategyTreeNode.getBean().isEditable() && strategyTreeNode.getBean().getBinaryFile() != null && strategyTreeNode.getBean().getBinaryFile().exists()) {
                addMenuItem(popupMenu, "SAVE_AS_TOOLTIP", TreeActionType.SAVE_AS, !GreedContext.isReadOnly() && !GreedContext.isStrategyContest(), strategyTreeNode);
            }
        }
        addMenuItem(popupMenu, "item.remove", TreeActionType.DELETE, removeList);

        return popupMenu;
    }

    /**
     * Collapse and expand actions receive a two-element array holding the tree and the node, not
     * the node alone. The action command holds the enum name, so the listener resolves the action
     * from that name on click.
     */
    private void addCollapseExpandMenuItem(JPopupMenu popupMenu, String label, TreeActionType treeActionType, boolean isEnabled, WorkspaceTreeNode workspaceTreeNode) {
        JMenuItem menuItem = new CommonMenuItem(label);
        menuItem.setActionCommand(treeActionType.name());
        menuItem.setEnabled(isEnabled);
        menuItem.addActionListener(e -> treeActionFactory.createAction(e.getActionCommand()).execute(new Object[]{workspaceJTree, workspaceTreeNode}));

        popupMenu.add(menuItem);
    }

    /**
     * Opens a template file and, once it is loaded, opens a chart from it. The chosen file is
     * added to the custom templates before loading starts, so it stays in that list even when
     * loading yields no bean. A null file holder stops the flow with no change.
     */
    private void addOpenTemplateMenuItem(JPopupMenu popupMenu, String label, boolean enabled, final WorkspaceTreeNode workspaceTreeNode) {
        JMenuItem openChartMenuItem = new CommonMenuItem(label);
        openChartMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IChartTemplateSettingsStorage chartTemplateSettingsStorage = GreedContext.getChartTemplateSettingsStorage();
                FileHolder fileHolder = chartTemplateSettingsStorage.openChartTemplate(null);
                if (fileHolder != null) {
                    final CustomChartTemplateTreeNode chartTemplateTreeNode = workspaceHelper.addCustomChartTemplateTreeNode(fileHolder);
                    chartTemplateSettingsStorage.loadChartTemplate(fileHolder, new ICallBackableWithError<ChartBean>() {
                        @Override
                        public void callBack(ChartBean chartBean) {
                            if (chartBean == null) {
                                return;
                            }

                            Instrument instrument;
                            int chartIdWhereToAdd;
                            // On a chart node, the template is applied under that chart's id and
                            // the chart's own instrument is kept. Otherwise it opens as a new
                            // chart with the bean's first instrument, a fresh id from IdManager
                            // and -1 as the target chart id.
                            if (workspaceTreeNode instanceof ChartTreeNode) {
                                instrument = ((ChartTreeNode) workspaceTreeNode).getInstrument();
                                chartIdWhereToAdd = ((ChartTreeNode) workspaceTreeNode).getChartId();
                                chartBean.setId(chartIdWhereToAdd);
                            } else {
                                instrument = chartBean.getInstruments()[0];
                                chartIdWhereToAdd = -1;
                                chartBean.setId(IdManager.getInstance().getNextId());
                            }
                            // The open action receives a four-element array of node, instrument,
                            // bean and target chart id, in that order. Only after this call is the
                            // template recorded among the recent templates, so a null bean never
                            // reaches the recent list.
                            treeActionFactory.createAction(TreeActionType.OPEN_CHART_TEMPLATE).execute(
                                    new Object[]{workspaceTreeNode, instrument, chartBean, chartIdWhereToAdd});
                            workspaceHelper.addRecentChartTemplateTreeNode(chartTemplateTreeNode.getId(), fileHolder);
                        }

                        @Override
                        public void handleException(Throwable exception) {
                        }
                    }, null);
                }
            }
        });
        openChartMenuItem.setEnabled(enabled);

        popupMenu.add(openChartMenuItem);
    }

    /**
     * Saves the clicked chart as a template; a returned file holder is added to the custom
     * templates, and a null one changes nothing. The item is also disabled on historical tester
     * charts, not only when the caller passes false.
     */
    private void addSaveTemplateMenuItem(JPopupMenu popupMenu, String label, boolean enabled, final ChartTreeNode chartTreeNode) {
        JMenuItem saveChartMenuItem = new CommonMenuItem(label);
        saveChartMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IChartTemplateSettingsStorage chartTemplateSettingsStorage = GreedContext.getChartTemplateSettingsStorage();
                FileHolder fileHolder = chartTemplateSettingsStorage.saveChartTemplate(chartTreeNode.getChartId());
                if (fileHolder != null) {
                    workspaceHelper.addCustomChartTemplateTreeNode(fileHolder);
                }
            }
        });

        boolean isHistoricalTesterChart = ddsChartsController.isHistoricalTesterChart(chartTreeNode.getChartId());
        saveChartMenuItem.setEnabled(enabled && !isHistoricalTesterChart);

        popupMenu.add(saveChartMenuItem);
    }

    /**
     * Stores the clicked template as the default chart bean. Common templates are loaded from
     * their URL with a direct return value, while custom ones load through a callback. In both
     * paths a null bean leaves the default untouched; on success the default node is flagged and
     * redrawn through nodeChanged. The default node is looked up on click, from the root's
     * templates node.
     */
    private void addSetDefaultTemplateMenuItem(JPopupMenu popupMenu, String label, final AbstractChartTemplateTreeNode chartTemplateTreeNode) {
        JMenuItem menuItem = new CommonMenuItem(label);
        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IChartTemplateSettingsStorage chartTemplateSettingsStorage = GreedContext.getChartTemplateSettingsStorage();
                final DefaultChartTemplateTreeNode defaultChartTemplateTreeNode = workspaceJTree.getWorkspaceRoot().getChartTemplatesNode().getDefaultTemplateNode();
                if (chartTemplateTreeNode instanceof CommonChartTemplateTreeNode) {
                    URL url = ((CommonChartTemplateTreeNode) chartTemplateTreeNode).getURL();
                    ChartBean chartBean = chartTemplateSettingsStorage.loadChartTemplate(url);
                    if (chartBean != null) {
                        clientSettingsStorage.saveDefaultChartBean(chartBean);
                        defaultChartTemplateTreeNode.setTemplateExists(true);
                        workspaceJTree.getModel().nodeChanged(defaultChartTemplateTreeNode);
                    }
                } else if (chartTemplateTreeNode instanceof CustomChartTemplateTreeNode) {
                    FileHolder fileHolder = ((CustomChartTemplateTreeNode) chartTemplateTreeNode).getFileHolder();
                    chartTemplateSettingsStorage.loadChartTemplate(fileHolder, new ICallBackableWithError<ChartBean>() {
                        @Override
                        public void callBack(ChartBean chartBean) {
                            if (chartBean != null) {
                                clientSettingsStorage.saveDefaultChartBean(chartBean);
                                defaultChartTemplateTreeNode.setTemplateExists(true);
                                workspaceJTree.getModel().nodeChanged(defaultChartTemplateTreeNode);
                            }
                        }

                        @Override
                        public void handleException(Throwable exception) {
                        }
                    }, null);
                }
            }
        });
        // A custom template whose local file is missing gets a disabled item; non-local custom
        // templates and common ones stay enabled.
        if (chartTemplateTreeNode instanceof CustomChartTemplateTreeNode) {
            FileHolder fileHolder = ((CustomChartTemplateTreeNode) chartTemplateTreeNode).getFileHolder();
            if (fileHolder.isLocal()) {
                menuItem.setEnabled(fileHolder.getLocalFile().exists());
            }
        }
        popupMenu.add(menuItem);
    }

    /**
     * Builds the Add indicator entry for one chart. Last-used and custom indicators become
     * submenus when there are any, and each item adds its indicator through a ReversibleAction
     * paired with a remove step. When neither submenu is filled, the popup gets one plain item
     * that opens the general add-indicator action.
     */
    private void addIndicatorsMenu(JPopupMenu popupMenu, String label, final ChartTreeNode chartTreeNode) {
        // The chart bean is fetched once, when the menu is built; its history, notification utils
        // and id are captured by every item listener created below.
        final ChartBean chartBean = ddsChartsController.synchronizeAndGetChartBean(chartTreeNode.getChartId());
        final History chartHistory = chartBean.getHistory();
        final INotificationUtils notifUtils = chartBean.getNotificationUtils();

        final JMenu indicatorsMenu = new CommonMenu(label);

        final JMenu lastUsedMenu = new CommonMenu("item.last.used.indicator");
        final IndicatorsProvider indicatorsProvider = IndicatorsProvider.getInstance();
        IndicatorContext indicatorContext = IndicatorHelper.createIndicatorContext(chartHistory, notifUtils, chartBean);
        for (final LastUsedIndicatorBean lastUsedIndicator : clientSettingsStorage.getLastUsedIndicatorNames()) {
            // Entries whose indicator is no longer registered, or whose stored settings cannot be
            // rebuilt, are removed from storage while the menu is being built.
            if (!indicatorsProvider.isIndicatorRegistered(lastUsedIndicator.getName())) {
                clientSettingsStorage.removeLastUsedIndicatorName(lastUsedIndicator);
                continue;
            }


            IndicatorWrapper indicatorWrapper;
            try {
                indicatorWrapper = new IndicatorWrapper(lastUsedIndicator, indicatorContext, chartBean.getId());
            } catch (IllegalArgumentException e) {
                // Drop last used entries that can no longer be restored
                clientSettingsStorage.removeLastUsedIndicatorName(lastUsedIndicator);
                continue;
            }
            // The restored wrapper is adjusted to the target chart: instrument against the chart's
            // instruments, period against the chart period, and offer side against the chart data
            // type.
            indicatorWrapper.checkInstrument(chartBean.getInstruments());
            indicatorWrapper.checkPeriod(chartBean.getJForexPeriod(), true);
            indicatorWrapper.checkOfferSide(chartBean.getDataType());

            // A custom period known for the indicator name is used only when the restored entry
            // had none, and the period is then checked against the chart again.
            Period period = IndicatorsProvider.getIndicatorCustomPeriod(indicatorWrapper.getName());
            if (period != null && indicatorWrapper.getPeriod() == null) {
                indicatorWrapper.setPeriod(period);
                indicatorWrapper.checkPeriod(chartBean.getJForexPeriod(), true);
            }
            // Indicators with an unstable period get a default base period from the chart's data
            // type and period when none was stored.
            if (indicatorWrapper.getIndicator().getIndicatorInfo().isUnstablePeriod() && indicatorWrapper.getBasePeriod() == null) {
                indicatorWrapper.setDefaultBasePeriodFor(chartBean.getDataType(), chartBean.getPeriod());
            }

            JLocalizableMenuItem indicatorMenuItem = new CommonMenuItem();
            indicatorMenuItem.setTranslatedText(indicatorWrapper.getNameWithParams());
            // A click runs the add through doAndRetainAction with the matching remove as its
            // reverse step; both address the chart by the node's chart id.
            indicatorMenuItem.addActionListener(e -> ddsChartsController.doAndRetainAction(chartBean.getId(),
                    new ReversibleAction(LocalizationManager.getText("label.add.indicator"),
                            () -> ddsChartsController.addIndicator(chartTreeNode.getChartId(), indicatorWrapper, true),
                            () -> ddsChartsController.removeIndicator(chartTreeNode.getChartId(), indicatorWrapper))));
            lastUsedMenu.add(indicatorMenuItem);
        }
        // The clear entry and the submenu itself are added only when at least one last-used item
        // survived the filtering above.
        if (lastUsedMenu.getMenuComponentCount() > 0) {
            JLocalizableMenuItem clearMenuItem = new CommonMenuItem("item.clear.indicator");
            clearMenuItem.addActionListener(e -> {
                clientSettingsStorage.clearAllLastUsedIndicatorNames();
                workspaceHelper.clearAllRecentIndTreeNodes();
            });
            lastUsedMenu.addSeparator();
            lastUsedMenu.add(clearMenuItem);
            indicatorsMenu.add(lastUsedMenu);
        }

        JMenu customMenu = new CommonMenu("item.custom.indicator");
        // Custom indicator items are built from names alone; the holder is created on click, and a
        // null holder makes the click do nothing.
        for(final String indicatorName : indicatorsProvider.getCustomIndicatorNames()) {
            JLocalizableMenuItem indicatorMenuItem = new CommonMenuItem();
            indicatorMenuItem.setTranslatedText(indicatorName);
            indicatorMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    IndicatorHolder indicatorHolder = indicatorsProvider.getIndicatorHolder(indicatorName, chartHistory, notifUtils, indicatorContext);
                    if(indicatorHolder == null) {
                        return;
                    }
                    IndicatorWrapper indicatorWrapper = new IndicatorWrapper(indicatorHolder, chartBean.getId());
                    // A last-used entry with the same name supplies its settings; when that entry
                    // cannot be rebuilt, the new wrapper keeps its defaults.
                    LastUsedIndicatorBean lastUsedIndicator = clientSettingsStorage.getLastUsedIndicatorByName(indicatorName);
                    if (lastUsedIndicator != null) {
                        try {
                            IndicatorWrapper indicatorWrp = new IndicatorWrapper(lastUsedIndicator, chartBean.getId());
                            indicatorWrapper.copySettingsFrom(indicatorWrp);
                        } catch (IllegalArgumentException e) { }
                    }

                    indicatorWrapper.checkPeriod(chartBean.getJForexPeriod(), true);
                    if (indicatorWrapper.getIndicator().getIndicatorInfo().isUnstablePeriod() && indicatorWrapper.getBasePeriod() == null) {
                        indicatorWrapper.setDefaultBasePeriodFor(chartBean.getDataType(), chartBean.getPeriod());
                    }

                    ddsChartsController.doAndRetainAction(chartBean.getId(),
                            new ReversibleAction(LocalizationManager.getText("label.add.indicator"),
                                    () -> ddsChartsController.addIndicator(chartTreeNode.getChartId(), indicatorWrapper, true),
                                    () -> ddsChartsController.removeIndicator(chartTreeNode.getChartId(), indicatorWrapper)));

                }
            });
            customMenu.add(indicatorMenuItem);
        }
        if(customMenu.getMenuComponentCount() > 0) {
            indicatorsMenu.add(customMenu);
        }

        JLocalizableMenuItem addMenuItem;
        // When a submenu is present, the general action becomes a More item placed after a
        // separator at the end of that submenu; otherwise it is a top-level item under the
        // original label. For example, with no last-used and no custom indicators, only the plain
        // Add indicator item is added.
        if (indicatorsMenu.getMenuComponentCount() > 0) {
            addMenuItem = new CommonMenuItem("item.more");
        } else {
            addMenuItem = new CommonMenuItem(label);
        }

        // The general action receives the chart node as its target.
        addMenuItem.addActionListener(e -> treeActionFactory.createAction(TreeActionType.ADD_INDICATOR).execute(chartTreeNode));

        popupMenu.addSeparator();
        if(indicatorsMenu.getMenuComponentCount() > 0) {
            indicatorsMenu.addSeparator();
            indicatorsMenu.add(addMenuItem);
            popupMenu.add(indicatorsMenu);
        } else {
            popupMenu.add(addMenuItem);
        }


    }

    /**
     * One Clone item covers all selected charts: with three charts the label reads "(3)" and a
     * click clones each chart in list order, while an empty list disables the item.
     */
    private void addCloneChartMenuItem(JPopupMenu popupMenu, String label, final List<ChartTreeNode> chartTreeNodes) {
        JLocalizableMenuItem cloneChartMenuItem;
        if (chartTreeNodes.size() < 2) {
            cloneChartMenuItem = new CommonMenuItem(label);
        } else {
            cloneChartMenuItem = new CommonMenuItem();
            String translatedText = LocalizationManager.getText(label);
            translatedText = translatedText + " (" + chartTreeNodes.size() + ")";
            cloneChartMenuItem.setTranslatedText(translatedText);
        }
        cloneChartMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (ChartTreeNode chartTreeNode : chartTreeNodes) {
                    clientFormLayoutManager.getChartTabsController().cloneChart(chartTreeNode.getChartId());
                }
            }
        });
        cloneChartMenuItem.setEnabled(chartTreeNodes.size() > 0);

        popupMenu.add(cloneChartMenuItem);
    }

    /**
     * Added only when the workspace clipboard holds indicators, with the count in the label when
     * there are two or more. The paste action receives the chart node.
     */
    private void addPasteIndicatorsMenuItem(JPopupMenu popupMenu, String labelKey, final ChartTreeNode chartTreeNode) {
        int numberOfIndicatorsInClipboard = workspaceHelper.getNumberOfIndicatorsInClipboard();
        if (numberOfIndicatorsInClipboard != 0) {
            JLocalizableMenuItem pasteMenuItem;
            if (numberOfIndicatorsInClipboard < 2) {
                pasteMenuItem = new CommonMenuItem(labelKey);
            } else {
                pasteMenuItem = new CommonMenuItem();
                String translatedText = LocalizationManager.getText(labelKey);
                translatedText = translatedText + " (" + numberOfIndicatorsInClipboard + ")";
                pasteMenuItem.setTranslatedText(translatedText);
            }
            pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
            pasteMenuItem.addActionListener(e -> treeActionFactory.createAction(TreeActionType.PASTE_INDICATOR).execute(chartTreeNode));
            popupMenu.add(pasteMenuItem);
        }
    }

    /**
     * Follows the same rule as the indicator paste item, but gets its own separator and pastes
     * directly through the workspace helper into this chart's id.
     */
    private void addPasteDrawingsMenuItem(JPopupMenu popupMenu, final String labelKey, final ChartTreeNode chartTreeNode) {
        int numberOfDrawingsInClipboard = workspaceHelper.getNumberOfDrawingsInClipboard();
        if (numberOfDrawingsInClipboard != 0) {
            JLocalizableMenuItem pasteMenuItem;
            if (numberOfDrawingsInClipboard < 2) {
                pasteMenuItem = new CommonMenuItem(labelKey);
            } else {
                pasteMenuItem = new CommonMenuItem();
                String translatedText = LocalizationManager.getText(labelKey);
                translatedText = translatedText + " (" + numberOfDrawingsInClipboard + ")";
                pasteMenuItem.setTranslatedText(translatedText);
            }
            pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
            pasteMenuItem.addActionListener(e -> workspaceHelper.pasteDrawingsFromClipboard(chartTreeNode.getChartId()));

            popupMenu.addSeparator();
            popupMenu.add(pasteMenuItem);
        }
    }

    /**
     * The KeyStroke cast steers the call to the overload that takes a key stroke, and the single
     * target counts as one enabled item.
     */
    private void addMenuItem(JPopupMenu popupMenu, String label, TreeActionType treeActionType, Object param) {
        addMenuItem(popupMenu, label, (KeyStroke)null, treeActionType, param);
    }

    /**
     * Items with a key stroke and a single target default to enabled, with a count of one.
     */
    private void addMenuItem(JPopupMenu popupMenu, String label, KeyStroke keyStroke, TreeActionType treeActionType, Object param) {
        addMenuItem(popupMenu, label, keyStroke, 1, treeActionType, true, param);
    }

    /**
     * Chosen over the Object overload whenever the argument's static type is a List, including a
     * bare null literal.
     */
    private void addMenuItem(JPopupMenu popupMenu, String label, TreeActionType treeActionType, List<?> param) {
        addMenuItem(popupMenu, label, (KeyStroke)null, treeActionType, param);
    }

    /**
     * The list size sets the count and its emptiness sets the enabled state: three targets give an
     * enabled "(3)" item, none give a disabled plain item. A null list counts as one enabled
     * target.
     */
    private void addMenuItem(JPopupMenu popupMenu, String label, KeyStroke keyStroke, TreeActionType treeActionType, List<?> param) {
        addMenuItem(popupMenu, label, keyStroke, param != null ? param.size() : 1,
                treeActionType, param != null ? !param.isEmpty() : true, param);
    }

    /**
     * Takes an explicit enabled flag with a count of one, so the label never carries a suffix.
     */
    private void addMenuItem(JPopupMenu popupMenu, String label, TreeActionType treeActionType, boolean isEnabled, Object param) {
        addMenuItem(popupMenu, label, (KeyStroke)null, treeActionType, isEnabled, param);
    }

    private void addMenuItem(JPopupMenu popupMenu, String label, KeyStroke keyStroke, TreeActionType treeActionType, boolean isEnabled, Object param) {
        addMenuItem(popupMenu, label, keyStroke, 1, treeActionType, isEnabled, param);
    }

    private void addMenuItem(JPopupMenu popupMenu, String label, int selectionCount, TreeActionType treeActionType, boolean isEnabled, Object param) {
        addMenuItem(popupMenu, label, (KeyStroke)null, selectionCount, treeActionType, isEnabled, param);
    }

    /**
     * The list-based and node-based overloads all end here. Below two targets the label key goes
     * to CommonMenuItem as it is; from two upward the key is translated first and the count
     * appended, for example "Label (2)".
     */
    private void addMenuItem(JPopupMenu popupMenu, String label, KeyStroke keyStroke, int selectionCount, TreeActionType treeActionType, boolean isEnabled, Object param) {
        JLocalizableMenuItem menuItem;
        if (selectionCount < 2) {
            menuItem = new CommonMenuItem(label);
        } else {
            menuItem = new CommonMenuItem();
            String translatedText = LocalizationManager.getText(label);
            translatedText = translatedText + " (" + selectionCount + ")";
            menuItem.setTranslatedText(translatedText);
        }

        if (keyStroke != null) {
            menuItem.setAccelerator(keyStroke);
        }
        // The listener reads the enum name back from the action command, so the command must be
        // set for the factory lookup to work; the captured param becomes the action's argument.
        menuItem.setActionCommand(treeActionType.name());
        menuItem.setEnabled(isEnabled);
        menuItem.addActionListener(e -> treeActionFactory.createAction(e.getActionCommand()).execute(param));

        popupMenu.add(menuItem);
    }

    /**
     * For items whose behaviour is an inline listener instead of a TreeActionType; no count suffix
     * applies to them.
     */
    private void addMenuItem(JPopupMenu popupMenu, String label, boolean isEnabled, ActionListener actionListener) {
        addMenuItem(popupMenu, label, (KeyStroke)null, isEnabled, actionListener);
    }

    private void addMenuItem(JPopupMenu popupMenu, String label, KeyStroke keyStroke, boolean isEnabled, ActionListener actionListener) {
        JMenuItem menuItem = new CommonMenuItem(label);

        if (keyStroke != null) {
            menuItem.setAccelerator(keyStroke);
        }
        menuItem.setEnabled(isEnabled);
        menuItem.addActionListener(actionListener);

        popupMenu.add(menuItem);
    }
}
