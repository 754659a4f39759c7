/*
 * Opens the add-indicator dialog for the chart behind the given chart tree node and acts on the
 * dialog's result code. Code 1 expands the chart's node in the workspace tree. Code 2 opens the
 * sources of the chosen indicators for editing. Any other code does nothing, and null is always
 * returned.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceRootNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

class AddIndicatorAction extends TreeAction {

    protected AddIndicatorAction() {
        super();
    }

    @Override
    protected Object executeInternal(Object param) {
        ChartTreeNode chartTreeNode = (ChartTreeNode)param;
        int chartId = chartTreeNode.getChartId();
        List<IndicatorWrapper> indicatorWrappers = new ArrayList<IndicatorWrapper>();

        // -1 is passed as the sub-panel id. The dialog fills indicatorWrappers, and that list is
        // what result 2 forwards for source editing.
        int result = ddsChartsController.showAddIndicatorDialog(chartId, -1, true, indicatorWrappers);

        // 1: indicators added, 2: sources of the chosen indicators to be edited
        if (result == 1) {
            WorkspaceRootNode workspaceRootNode = (WorkspaceRootNode)workspaceJTree.getModel().getRoot();

            // The path holds only the root and the chart node; expanding it makes the chart's
            // indicator children visible.
            TreePath path = new TreePath(new WorkspaceTreeNode[] { workspaceRootNode, chartTreeNode });
            workspaceJTree.expandPath(path);
        } else if (result == 2) {
            ClientFormLayoutManager clientFormLayoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
            clientFormLayoutManager.getWorkspaceHelper().editIndicatorsSources(indicatorWrappers, chartId);
        }

        return null;
    }
}
