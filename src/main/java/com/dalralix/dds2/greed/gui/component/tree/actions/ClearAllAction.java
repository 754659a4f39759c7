/*
 * Deletes every item listed under a workspace folder node, using the per-type delete methods
 * inherited from DeleteSelectedNodeAction. The folder types handled are strategies, plugins,
 * indicators and custom indicators, and custom chart templates. Any other node type makes the call
 * do nothing, and null is always returned.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplatesNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomIndicatorsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorsGroupNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginsFolderNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategiesFolderNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;
import com.dalralix.dds2.greed.gui.helpers.IWorkspaceHelper;

import java.util.List;

class ClearAllAction extends DeleteSelectedNodeAction {

    ClearAllAction(IWorkspaceHelper workspaceHelper) {
        super(workspaceHelper);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object executeInternal(Object param) {

        final WorkspaceTreeNode workspaceTreeNode = (WorkspaceTreeNode) param;

        List<? extends WorkspaceTreeNode> treeNodesToDelete;
		if (workspaceTreeNode instanceof StrategiesFolderNode) {
			treeNodesToDelete = ((StrategiesFolderNode)workspaceTreeNode).getStrategyTreeNodes();
		} else if (workspaceTreeNode instanceof PluginsFolderNode) { 
			treeNodesToDelete = ((PluginsFolderNode)workspaceTreeNode).getPluginTreeNodes();
		} else if (workspaceTreeNode instanceof IndicatorsNode) { 
			// For the indicators node, only the nodes of its custom group are cleared.
			treeNodesToDelete = ((IndicatorsNode)workspaceTreeNode).getCustomNode().getIndicatorTreeNodes();
		} else if (workspaceTreeNode instanceof CustomIndicatorsNode) {
			// The node is read through IndicatorsGroupNode, which supplies the indicator list.
			treeNodesToDelete = ((IndicatorsGroupNode)workspaceTreeNode).getIndicatorTreeNodes();
		} else if (workspaceTreeNode instanceof CustomChartTemplatesNode) {
			treeNodesToDelete = ((CustomChartTemplatesNode)workspaceTreeNode).getChartTemplateTreeNodes();
		} else {
			return null;
		}

        // Each child is dispatched by its runtime type; a child matching none of the four types is
        // left in place.
        for (WorkspaceTreeNode treeNode : treeNodesToDelete) {
			if (treeNode instanceof StrategyTreeNode) { 
				deleteStrategy((StrategyTreeNode)treeNode);
			} else if (treeNode instanceof PluginTreeNode) {
				deletePlugin((PluginTreeNode)treeNode);
			} else if (treeNode instanceof CustIndTreeNode) {
				deleteCustInd((CustIndTreeNode)treeNode);
			} else if (treeNode instanceof CustomChartTemplateTreeNode) {
				deleteChartTemplate((CustomChartTemplateTreeNode)treeNode);
			}
        }
        return null;
    }
}
