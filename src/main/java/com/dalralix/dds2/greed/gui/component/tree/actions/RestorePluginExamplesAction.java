/*
 * Reloads the default plugin examples and matches them against the example nodes already in the
 * workspace tree. An example whose name equals an existing node's bean name takes over that node's
 * id and is saved, so the node keeps its id. Each remaining example gets a new id, is saved and
 * gets a new tree node, which is selected as it is added.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginsNode;

import java.util.List;

/**
 * Restores the plugin examples in the workspace tree
 */
public class RestorePluginExamplesAction extends PluginAction {

    @Override
    protected Object executeInternal(Object object) {
        // reload the default plugin examples
        clientSettingsStorage.resetPluginExamples();
        List<PluginBean> pluginExamples = clientSettingsStorage.getPluginExamples();

        // Examples already in the tree keep their ids and are not added again
        PluginsNode pluginsNode = workspaceJTree.getWorkspaceRoot().getPluginsNode();
        List<PluginTreeNode> pluginTreeNodes = pluginsNode.getPluginExamplesNode().getPluginTreeNodes();
        for (PluginTreeNode pluginTreeNode : pluginTreeNodes) {
            // Runs backward so that removing the matched entry does not shift indices still to be
            // visited. The break makes each tree node claim at most one example.
            for (int i = pluginExamples.size() - 1; i >= 0; i--) {
                PluginBean pluginExample = pluginExamples.get(i);
                if (pluginTreeNode.getBean().getName().equals(pluginExample.getName())) {
                    pluginExample.setId(pluginTreeNode.getBean().getId());
                    clientSettingsStorage.savePluginBean(pluginExample);
                    pluginExamples.remove(i);
                    break;
                }
            }
        }

        // Only examples that matched no node by name reach this loop.
        for (PluginBean pluginExample : pluginExamples) {
            pluginExample.setId(IdManager.getInstance().getNextId());
            clientSettingsStorage.savePluginBean(pluginExample);
            PluginTreeNode pluginTreeNode = workspaceNodeFactory.createPluginTreeNodeFrom(pluginExample);
            workspaceJTree.addPluginTreeNode(pluginTreeNode);
            workspaceJTree.selectNode(pluginTreeNode);
        }
        return null;
    }

}
