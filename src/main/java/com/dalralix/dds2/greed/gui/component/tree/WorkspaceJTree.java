/*
 * Keeps the navigator tree's root node and node factory, and sends every add or remove of a
 * strategy, plugin, indicator, template, chart or chart child node through the node's parent
 * folder followed by refresh, which tells the model the folder changed and re-expands what was
 * open under it. Charts are the exception: they are placed by instrument, grouped once an
 * instrument has two charts and ungrouped when one remains. build is meant to be called once after
 * construction; it loads the stored services, reserves strategy ids and installs the right-click
 * listener. The popup menu builder is created on the first right click from GreedContext entries
 * and then reused.
 */
package com.dalralix.dds2.greed.gui.component.tree;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.charts.persistence.CustomIndicatorBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartChildTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartsGroupNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.FilteredTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.RunningPluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceNodeFactory;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceRootNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The navigator tree: charts (with their indicators, drawings and overlaid instruments), chart
 * templates, indicators, strategies and plugins. Nodes are added and removed through this class
 * so the view keeps its expanded folders; right click opens the popup of the clicked node.
 */
public class WorkspaceJTree extends JTree {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkspaceJTree.class);

    /**
     * Also the root of the tree model; the node factory is built on it.
     */
    private final WorkspaceRootNode workspaceRoot;
    private final WorkspaceNodeFactory workspaceNodeFactory;
    /**
     * Starts true; this class only stores the flag and hands it out.
     */
    private boolean linkedWithOtherPanels = true;
    /**
     * Guards build, so the stored services and the mouse listener are added only once.
     */
    private boolean built;
    /**
     * Null until the first right click; see getPopupMenuBuilder.
     */
    private WorkspaceTreePopupMenuBuilder popupMenuBuilder;

    public WorkspaceJTree() {
        this(new WorkspaceRootNode());
    }

    private WorkspaceJTree(WorkspaceRootNode root) {
        // With asksAllowsChildren true the model treats a node as a leaf only when it does not
        // allow children, so an empty folder is still drawn as a folder.
        super(new DefaultTreeModel(root, true));
        this.workspaceRoot = root;
        this.workspaceNodeFactory = new WorkspaceNodeFactory(root);
        // The root is hidden, so root handles are needed to open and close the top-level folders.
        setRootVisible(false);
        setShowsRootHandles(true);
        // Several nodes can be selected at once; showPopup keeps such a selection when the clicked
        // row belongs to it.
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        setCellRenderer(new WorkspaceTreeCellRenderer());
        // A JTree shows no tooltips until it is registered with the shared ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Loads the stored strategies and custom indicators and the plugin examples, and installs the
     * popup; later calls do nothing.
     */
    public void build() {
        if (built) {
            return;
        }
        // Set before loading, so a later call returns at once even if loading below fails.
        built = true;
        // Without a settings storage nothing is loaded, but the popup listener and root expansion
        // still follow.
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        if (storage != null) {
            try {
                for (StrategyNewBean bean : storage.getStrategyNewBeans(false)) {
                    // a stored strategy keeps its id: no new strategy or widget takes it
                    if (!IdManager.getInstance().isIdUsed(bean.getId())) {
                        IdManager.getInstance().reserveId(bean.getId(), "strategy " + bean.getName());
                    }
                    // When the id is already used, the node is still added with that same id.
                    addStrategyTreeNode(workspaceNodeFactory.createStrategyTreeNodeFrom(bean));
                }
                for (CustomIndicatorBean bean : storage.getCustomIndicatorBeans()) {
                    CustIndicatorWrapper wrapper = new CustIndicatorWrapper();
                    wrapper.setSourceFile(bean.getSourceFile());
                    wrapper.setBinaryFile(bean.getBinaryFile());
                    // addToParent adds the node to its getParent result, so the node is given the
                    // custom indicators folder here.
                    addCustIndTreeNode(new CustIndTreeNode(bean.getId(), wrapper, workspaceRoot.getIndicatorsNode().getCustomNode()));
                }
                // The examples the platform brings, but those the user deleted (Restore examples brings them back).
                for (PluginBean bean : storage.getPluginExamples()) {
                    // Unlike stored strategies, each plugin example gets a fresh id on every
                    // build.
                    bean.setId(IdManager.getInstance().getNextId());
                    addPluginTreeNode(workspaceNodeFactory.createPluginTreeNodeFrom(bean));
                }
            } catch (RuntimeException ex) {
                LOGGER.error("Stored services could not be loaded into the navigator", ex);
            }
        }
        // Both press and release are handled because isPopupTrigger is true on press on some
        // platforms and on release on others; showPopup ignores the other one.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        // The root is hidden, so expanding it is what makes the top-level folders visible.
        expandPath(new TreePath(workspaceRoot));
    }

    /** Right click: selects the clicked row (keeping a selection that holds it) and shows its menu. */
    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        // Null when the click is below or beside every row.
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path == null || !(path.getLastPathComponent() instanceof WorkspaceTreeNode)) {
            return;
        }
        // Otherwise the selection is replaced by the clicked row alone.
        if (!isPathSelected(path)) {
            setSelectionPath(path);
        }
        JPopupMenu popupMenu = getPopupMenuBuilder().getPopupMenuFor((WorkspaceTreeNode) path.getLastPathComponent());
        // The builder may give no menu for a node, and then nothing is shown.
        if (popupMenu != null) {
            popupMenu.show(this, e.getX(), e.getY());
        }
    }

    private WorkspaceTreePopupMenuBuilder getPopupMenuBuilder() {
        if (popupMenuBuilder == null) {
            // Needs GreedContext's layout manager to be set by the time of the first right click,
            // since it is cast and used at once.
            JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
            popupMenuBuilder = new WorkspaceTreePopupMenuBuilder(layoutManager, layoutManager.getChartTabsController(),
                    GreedContext.get(GreedContext.CHARTS_CONTROLLER), this, layoutManager.getWorkspaceHelper(),
                    layoutManager.getTreeActionFactory(), GreedContext.get(GreedContext.SETTINGS_STORAGE));
        }
        return popupMenuBuilder;
    }

    @Override
    public DefaultTreeModel getModel() {
        return (DefaultTreeModel) super.getModel();
    }

    public WorkspaceRootNode getWorkspaceRoot() {
        return workspaceRoot;
    }

    public WorkspaceNodeFactory getWorkspaceNodeFactory() {
        return workspaceNodeFactory;
    }

    /** The path from the root to the node. */
    public TreePath getPath(TreeNode node) {
        // Climbs parent links and inserts each at the front, so the path runs root first; an
        // indicator under the custom folder gives [root, indicators folder, custom folder,
        // indicator].
        List<TreeNode> nodes = new ArrayList<>();
        for (TreeNode n = node; n != null; n = n.getParent()) {
            nodes.add(0, n);
        }
        return new TreePath(nodes.toArray());
    }

    public void selectNode(TreeNode node) {
        TreePath path = getPath(node);
        setSelectionPath(path);
        scrollPathToVisible(path);
    }

    /** True when the path is among the selected ones. */
    public boolean isChartPathSelected(TreePath path) {
        // getSelectionPaths is null when nothing is selected; TreePath equality compares the
        // path's components.
        TreePath[] selection = getSelectionPaths();
        return selection != null && Arrays.asList(selection).contains(path);
    }

    /** Whether selecting in the tree selects the matching widget and the other way round. */
    public boolean isLinkedWithOtherPanels() {
        return linkedWithOtherPanels;
    }

    public void setLinkedWithOtherPanels(boolean linkedWithOtherPanels) {
        this.linkedWithOtherPanels = linkedWithOtherPanels;
    }

    /** Shows only what matches the text (see the folders' filter rule). */
    public void setFilter(String pattern) {
        workspaceRoot.update(pattern);
        // reload restructures the whole tree in the view, which closes the open folders; only the
        // root is expanded again.
        getModel().reload();
        expandPath(new TreePath(workspaceRoot));
    }

    public void addStrategyTreeNode(StrategyTreeNode node) {
        addToParent(node);
    }

    public void removeStrategyTreeNode(StrategyTreeNode node) {
        removeFromParent(node);
    }

    public void addPluginTreeNode(PluginTreeNode node) {
        addToParent(node);
    }

    public void removePluginTreeNode(PluginTreeNode node) {
        removeFromParent(node);
    }

    public void addCustIndTreeNode(CustIndTreeNode node) {
        addToParent(node);
    }

    public void removeCustIndTreeNode(CustIndTreeNode node) {
        removeFromParent(node);
    }

    public void removeChartTemplateTreeNode(CustomChartTemplateTreeNode node) {
        removeFromParent(node);
        // The templates folder is refreshed as a whole because the removed node may sit in a
        // sub-folder whose visibility depends on its children.
        folderChanged(workspaceRoot.getChartTemplatesNode());
    }

    /** Adds a chart template under its folder (custom or recent templates). */
    public void addChartTemplateTreeNode(AbstractChartTemplateTreeNode node) {
        addToParent(node);
        folderChanged(workspaceRoot.getChartTemplatesNode());
    }

    /**
     * Applies the filter of the folder again and redraws it, after children were added to or
     * removed from one of its sub-folders (a recent folder shows only while it has children).
     */
    public void folderChanged(FilteredTreeNode<?> folder) {
        folder.refreshFilter();
        refresh(folder);
    }

    /** A running instance goes last under its plugin. */
    public void addRunningPluginTreeNode(RunningPluginTreeNode node) {
        // The node must already name its plugin as parent; inserting at the child count appends
        // it.
        PluginTreeNode plugin = (PluginTreeNode) node.getParent();
        plugin.insert(node, plugin.getChildCount());
        refresh(plugin);
    }

    public void removeRunningPluginTreeNode(RunningPluginTreeNode node) {
        PluginTreeNode plugin = (PluginTreeNode) node.getParent();
        // -1 when the node is no longer a child, and then nothing is removed or refreshed.
        int index = plugin.getIndex(node);
        if (index >= 0) {
            plugin.remove(index);
            refresh(plugin);
        }
    }

    /** Indicator, drawing or overlaid instrument of a chart (placed by kind). */
    public void addChartChildTreeNode(ChartChildTreeNode node) {
        addToParent(node);
    }

    public void removeChartChildTreeNode(ChartChildTreeNode node) {
        removeFromParent(node);
    }

    /**
     * A chart goes under the charts folder; a second chart of an instrument puts the charts of
     * that instrument into a group.
     */
    public void addChartTreeNode(ChartTreeNode node) {
        ChartsNode chartsNode = workspaceRoot.getChartsNode();
        Instrument instrument = node.getInstrument();
        // allChildren gives a snapshot, because the loop may remove a chart from the folder while
        // walking it.
        for (Enumeration<WorkspaceTreeNode> e = allChildren(chartsNode); e.hasMoreElements();) {
            WorkspaceTreeNode child = e.nextElement();
            // The instrument already has a group: the chart joins it.
            if (child instanceof ChartsGroupNode && instrument.equals(((ChartsGroupNode) child).getInstrument())) {
                ((ChartsGroupNode) child).addTreeNode(node);
                refresh(chartsNode);
                return;
            }
            if (child instanceof ChartTreeNode && instrument.equals(((ChartTreeNode) child).getInstrument())) {
                // A single chart of the same instrument exists: both move into a new group, the
                // old chart first; chart A of EUR/USD plus new chart B gives a EUR/USD group
                // holding A then B.
                ChartsGroupNode group = new ChartsGroupNode(instrument, chartsNode);
                chartsNode.removeTreeNode(child);
                chartsNode.addTreeNode(group);
                group.addTreeNode((ChartTreeNode) child);
                group.addTreeNode(node);
                refresh(chartsNode);
                return;
            }
        }
        // No chart of this instrument yet, so it goes straight under the charts folder.
        chartsNode.addTreeNode(node);
        refresh(chartsNode);
    }

    /** Removes the chart; a group left with one chart is dissolved. */
    public void removeChartTreeNode(ChartTreeNode node) {
        ChartsNode chartsNode = workspaceRoot.getChartsNode();
        WorkspaceTreeNode parent = node.getParent();
        if (parent instanceof ChartsGroupNode) {
            ChartsGroupNode group = (ChartsGroupNode) parent;
            group.removeTreeNode(node);
            // Removing B from the group [A, B] leaves one chart, so A moves back directly under
            // the charts folder and the group goes.
            if (group.getChartsCount() == 1) {
                ChartTreeNode last = (ChartTreeNode) group.getChildAt(0);
                group.removeTreeNode(last);
                chartsNode.removeTreeNode(group);
                chartsNode.addTreeNode(last);
            } else if (group.getChartsCount() == 0) {
                // An empty group is removed too.
                chartsNode.removeTreeNode(group);
            }
        } else {
            // The chart sat directly under the charts folder.
            chartsNode.removeTreeNode(node);
        }
        refresh(chartsNode);
    }

    private static Enumeration<WorkspaceTreeNode> allChildren(ChartsNode chartsNode) {
        List<WorkspaceTreeNode> children = new ArrayList<>();
        for (int i = 0; i < chartsNode.getChildCount(); i++) {
            children.add((WorkspaceTreeNode) chartsNode.getChildAt(i));
        }
        return java.util.Collections.enumeration(children);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addToParent(WorkspaceTreeNode node) {
        // The node's parent must be a FilteredTreeNode and not null; unlike removeFromParent this
        // is not checked.
        FilteredTreeNode parent = (FilteredTreeNode) node.getParent();
        parent.addTreeNode(node);
        refresh(parent);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void removeFromParent(WorkspaceTreeNode node) {
        FilteredTreeNode parent = (FilteredTreeNode) node.getParent();
        // A node without a parent is left alone and nothing is refreshed.
        if (parent != null) {
            parent.removeTreeNode(node);
            refresh(parent);
        }
    }

    /** Tells the view the folder changed and opens again what was open in it. */
    private void refresh(TreeNode folder) {
        TreePath path = getPath(folder);
        List<TreePath> expanded = new ArrayList<>();
        // Null when the folder is not expanded; the open paths are collected before
        // nodeStructureChanged, which closes the folder's descendants in the view.
        Enumeration<TreePath> e = getExpandedDescendants(path);
        if (e != null) {
            expanded.addAll(java.util.Collections.list(e));
        }
        getModel().nodeStructureChanged(folder);
        // Re-opens the collected paths so the user's open folders stay open after the change.
        for (TreePath p : expanded) {
            expandPath(p);
        }
    }
}
