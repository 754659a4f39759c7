package com.dalralix.dds2.greed.gui.helpers;

import com.dalralix.api.Instrument;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplateTreeNode;

import java.util.List;

/**
 * What the workspace tree, the charts and the tree actions do to the workspace: open a chart,
 * paste copied indicators and drawings into a chart, edit indicator sources and clear the tree's
 * recent-items nodes.
 */
public interface IWorkspaceHelper {

    /** True while a stored workspace is being loaded; widgets then don't store their changes. */
    boolean isLoadingWorkspace();

    /** Selects the chart of the instrument, opening one when none is open. */
    void showChart(Instrument instrument, boolean newChart);

    /** Pastes the indicators on the clipboard into the chart's sub-panel (-1 for the main panel). */
    boolean pasteIndicatorsFromClipboard(int chartId, int subPanelId);

    /** Pastes the drawings on the clipboard into the chart. */
    boolean pasteDrawingsFromClipboard(int chartId);

    int getNumberOfIndicatorsInClipboard();

    int getNumberOfDrawingsInClipboard();

    /** Opens the source files of the indicators in the strategy editor. */
    void editIndicatorsSources(List<IndicatorWrapper> indicatorWrappers, int chartId);

    void clearAllRecentIndTreeNodes();

    /** Lists the built-in indicator of that name among the recent indicators, when not there yet. */
    void addRecentIndTreeNode(String indicatorName);

    void clearAllRecentChartTemplateTreeNodes();

    /** The navigator's node of the user's chart template file, added when not there yet. */
    CustomChartTemplateTreeNode addCustomChartTemplateTreeNode(FileHolder fileHolder);

    /** Puts the chart template first among the recently opened ones (id: its custom node's id). */
    void addRecentChartTemplateTreeNode(int id, FileHolder fileHolder);
}
