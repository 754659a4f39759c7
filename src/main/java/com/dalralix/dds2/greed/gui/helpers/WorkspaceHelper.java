/*
 * Serves the IWorkspaceHelper calls by starting each one from the navigator tree's root, whose
 * charts, indicators and chart template folders it reads and changes. Opening a chart and pasting
 * indicators are handed to tree actions from a TreeActionFactory that is built with this helper,
 * so those actions can call back into it. Chart selection and source editors go through the chart
 * tabs controller, which is looked up from GreedContext on each use. Clipboard counts and drawing
 * pastes go through ChartsClipboardHelper. After changing a folder, the code calls folderChanged
 * or addChartTemplateTreeNode, so the tree shows the change.
 */
package com.dalralix.dds2.greed.gui.helpers;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.api.indicators.IIndicator;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.tree.FileChooserDialogHelper;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.actions.OpenCustIndAction;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionFactory;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTemplatesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplatesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DukaIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.RecentChartTemplatesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.RecentIndicatorsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;
import com.dalralix.dds2.greed.gui.helpers.ddimport.ChartsClipboardHelper;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The workspace helper of the main window: opens and selects charts, pastes copied indicators
 * and drawings into charts, opens indicator sources in the editor and keeps the navigator's chart
 * template and recent-items folders, all through the navigator tree it is made for.
 */
public class WorkspaceHelper implements IWorkspaceHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkspaceHelper.class);

    /**
     * Every lookup of charts, indicators and templates goes through this tree's root.
     */
    private final WorkspaceJTree workspaceJTree;
    private final TreeActionFactory treeActionFactory;
    /**
     * Volatile so a read on any thread sees the last value set.
     */
    private volatile boolean loadingWorkspace;

    public WorkspaceHelper(WorkspaceJTree workspaceJTree) {
        this.workspaceJTree = workspaceJTree;
        // The factory gets this helper, so the actions it creates can call back into it.
        this.treeActionFactory = new TreeActionFactory(this);
    }

    @Override
    public boolean isLoadingWorkspace() {
        return loadingWorkspace;
    }

    /** Set by whoever restores a stored workspace, for the time it takes. */
    public void setLoadingWorkspace(boolean loadingWorkspace) {
        this.loadingWorkspace = loadingWorkspace;
    }

    /**
     * Selects the instrument's chart; opens a new one when there is none or a new one is asked
     * for.
     */
    @Override
    public void showChart(Instrument instrument, boolean newChart) {
        // Null when the navigator has no chart of that instrument.
        ChartTreeNode chartTreeNode = workspaceJTree.getWorkspaceRoot().getChartsNode().getChartTreeNode(instrument);
        if (!newChart && chartTreeNode != null) {
            getChartTabsController().selectChartPanel(chartTreeNode.getChartId());
            // The tree selection follows the chart only when the tree is linked with the other
            // panels.
            if (workspaceJTree.isLinkedWithOtherPanels()) {
                workspaceJTree.selectNode(chartTreeNode);
            }
            return;
        }
        // Reached both when no chart exists and when newChart is true, so newChart true always
        // adds another chart even if one is open.
        treeActionFactory.createAction(TreeActionType.ADD_CHART).execute(new Object[] {null, instrument});
    }

    @Override
    public boolean pasteIndicatorsFromClipboard(int chartId, int subPanelId) {
        // The chart is looked up by id; a chart missing from the navigator is logged and gives
        // false without touching the clipboard.
        ChartTreeNode chartTreeNode = workspaceJTree.getWorkspaceRoot().getChartsNode().getChartTreeNode(chartId);
        if (chartTreeNode == null) {
            LOGGER.warn("Chart {} not in the navigator, nothing pasted", chartId);
            return false;
        }
        // Only a result of Boolean.TRUE counts as success; null or any other value gives false.
        Object result = treeActionFactory.createAction(TreeActionType.PASTE_INDICATOR)
                .execute(new Object[] {chartTreeNode, subPanelId});
        return Boolean.TRUE.equals(result);
    }

    @Override
    public boolean pasteDrawingsFromClipboard(int chartId) {
        ChartTreeNode chartTreeNode = workspaceJTree.getWorkspaceRoot().getChartsNode().getChartTreeNode(chartId);
        if (chartTreeNode == null) {
            LOGGER.warn("Chart {} not in the navigator, nothing pasted", chartId);
            return false;
        }
        // Gives false when the clipboard holds no drawings.
        return ChartsClipboardHelper.pasteDrawings(chartTreeNode);
    }

    @Override
    public int getNumberOfIndicatorsInClipboard() {
        // The clipboard is read afresh on each call; 0 when it is unreadable or holds no
        // indicators.
        return ChartsClipboardHelper.getIndicators().length;
    }

    @Override
    public int getNumberOfDrawingsInClipboard() {
        return ChartsClipboardHelper.getDrawings().length;
    }

    /**
     * A custom indicator opens the editor of its navigator node; a built-in one whose source
     * ships with the platform is copied to the user's indicators folder and opened from there as
     * a custom indicator. Indicators with neither are reported in the log.
     */
    @Override
    public void editIndicatorsSources(List<IndicatorWrapper> indicatorWrappers, int chartId) {
        // Each wrapper is handled on its own; one with no source only logs, and the rest are still
        // processed.
        for (IndicatorWrapper indicatorWrapper : indicatorWrappers) {
            // The first match is by name among the user's own indicators, so their editor opens
            // without any copy.
            CustIndTreeNode custIndTreeNode = findCustomIndicatorNode(indicatorWrapper.getName());
            if (custIndTreeNode != null) {
                getChartTabsController().addServiceSourceEditor(custIndTreeNode.getId(), custIndTreeNode.getServiceWrapper(),
                        ServiceSourceType.INDICATOR, false);
                continue;
            }
            IIndicator indicator = indicatorWrapper.getIndicator();
            // A wrapper with no indicator object skips the copy and falls into the warning below,
            // like one whose source is not available.
            File source = indicator == null ? null : FileChooserDialogHelper.copyIndicatorSource(indicator.getClass().getName());
            if (source == null) {
                LOGGER.warn("No source of indicator {} (chart {}) to edit", indicatorWrapper.getName(), chartId);
                continue;
            }
            // When a user indicator already points at the copied file, its editor opens; otherwise
            // the copy is opened as a new custom indicator.
            custIndTreeNode = findCustomIndicatorNode(source);
            if (custIndTreeNode != null) {
                getChartTabsController().addServiceSourceEditor(custIndTreeNode.getId(), custIndTreeNode.getServiceWrapper(),
                        ServiceSourceType.INDICATOR, false);
            } else {
                new OpenCustIndAction(new FileHolder(source)).execute(null);
            }
        }
    }

    /** The user's indicator registered under that name, or null. */
    private CustIndTreeNode findCustomIndicatorNode(String indicatorName) {
        // The names are compared ignoring case, and nodes without a binary file never match.
        IndicatorsProvider provider = IndicatorsProvider.getInstance();
        for (WorkspaceTreeNode node : workspaceJTree.getWorkspaceRoot().getIndicatorsNode().getCustomNode().getIndicatorTreeNodes()) {
            if (node instanceof CustIndTreeNode) {
                CustIndicatorWrapper wrapper = ((CustIndTreeNode) node).getServiceWrapper();
                if (wrapper.getBinaryFile() != null && indicatorName != null
                        && indicatorName.equalsIgnoreCase(provider.getCustomIndicatorName(wrapper.getBinaryFile()))) {
                    return (CustIndTreeNode) node;
                }
            }
        }
        return null;
    }

    /** The user's indicator with that source file, or null. */
    private CustIndTreeNode findCustomIndicatorNode(File sourceFile) {
        // The match uses File.equals, so it compares paths, not file contents.
        for (WorkspaceTreeNode node : workspaceJTree.getWorkspaceRoot().getIndicatorsNode().getCustomNode().getIndicatorTreeNodes()) {
            if (node instanceof CustIndTreeNode
                    && sourceFile.equals(((CustIndTreeNode) node).getServiceWrapper().getSourceFile())) {
                return (CustIndTreeNode) node;
            }
        }
        return null;
    }

    @Override
    public void clearAllRecentIndTreeNodes() {
        IndicatorsNode indicatorsNode = workspaceJTree.getWorkspaceRoot().getIndicatorsNode();
        RecentIndicatorsNode recentNode = indicatorsNode.getRecentNode();
        // A single folderChanged follows all the removals, rather than one call per node.
        for (WorkspaceTreeNode node : recentNode.getIndicatorTreeNodes()) {
            recentNode.removeTreeNode(node);
        }
        workspaceJTree.folderChanged(indicatorsNode);
    }

    @Override
    public void addRecentIndTreeNode(String indicatorName) {
        IndicatorsNode indicatorsNode = workspaceJTree.getWorkspaceRoot().getIndicatorsNode();
        RecentIndicatorsNode recentNode = indicatorsNode.getRecentNode();
        // Only names known among the built-in indicators can be added; an unknown name changes
        // nothing.
        DukaIndTreeNode builtIn = indicatorsNode.getIndicatorByName(indicatorName);
        if (builtIn == null) {
            return;
        }
        // The cast requires every node in the recent folder to be a DukaIndTreeNode; a node with
        // the same indicator name already there leaves the folder unchanged.
        for (WorkspaceTreeNode node : recentNode.getIndicatorTreeNodes()) {
            if (((DukaIndTreeNode) node).getIndicatorName().equals(builtIn.getIndicatorName())) {
                return;
            }
        }
        // A new node copies the built-in one's name, indicator name and class, with the recent
        // folder as its parent, so the original node stays in its own folder.
        recentNode.addTreeNode(new DukaIndTreeNode(builtIn.getName(), builtIn.getIndicatorName(), builtIn.getClassName(), recentNode));
        workspaceJTree.folderChanged(indicatorsNode);
    }

    @Override
    public void clearAllRecentChartTemplateTreeNodes() {
        // Empties the recent templates folder, then reports one change on the whole templates
        // node.
        ChartTemplatesNode chartTemplatesNode = workspaceJTree.getWorkspaceRoot().getChartTemplatesNode();
        RecentChartTemplatesNode recentNode = chartTemplatesNode.getRecentNode();
        for (AbstractChartTemplateTreeNode node : recentNode.getChartTemplateTreeNodes()) {
            recentNode.removeTreeNode(node);
        }
        workspaceJTree.folderChanged(chartTemplatesNode);
    }

    @Override
    public CustomChartTemplateTreeNode addCustomChartTemplateTreeNode(FileHolder fileHolder) {
        CustomChartTemplatesNode customNode = workspaceJTree.getWorkspaceRoot().getChartTemplatesNode().getCustomNode();
        // An existing node for the same file is returned as is; only a new file gets a new id from
        // IdManager.
        CustomChartTemplateTreeNode node = customNode.getChartTemplateTreeNode(fileHolder);
        if (node == null) {
            node = new CustomChartTemplateTreeNode(IdManager.getInstance().getNextId(), fileHolder, customNode);
            workspaceJTree.addChartTemplateTreeNode(node);
        }
        return node;
    }

    /** An earlier entry of the same file is dropped, so each template is listed once. */
    @Override
    public void addRecentChartTemplateTreeNode(int id, FileHolder fileHolder) {
        RecentChartTemplatesNode recentNode = workspaceJTree.getWorkspaceRoot().getChartTemplatesNode().getRecentNode();
        // Every earlier entry of the same file is removed, not just the first, and only custom
        // template nodes are compared.
        for (AbstractChartTemplateTreeNode node : recentNode.getChartTemplateTreeNodes()) {
            if (node instanceof CustomChartTemplateTreeNode && ((CustomChartTemplateTreeNode) node).getFileHolder().equals(fileHolder)) {
                recentNode.removeTreeNode(node);
            }
        }
        // The new node takes the given id, so it shares the id of the file's custom node.
        workspaceJTree.addChartTemplateTreeNode(new CustomChartTemplateTreeNode(id, fileHolder, recentNode));
    }

    private static IChartTabsAndFramesController getChartTabsController() {
        // Fetched on each call, so the layout manager must be registered in GreedContext before
        // any chart or editor call.
        ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        return layoutManager.getChartTabsController();
    }
}
