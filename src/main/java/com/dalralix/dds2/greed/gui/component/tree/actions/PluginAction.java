package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;

/**
 * Base of the navigator's plugin actions: opens a plugin's source in the editor.
 */
abstract class PluginAction extends TreeAction {

    /** Opens (or brings forward) the editor of the plugin's source. */
    protected void edit(PluginTreeNode pluginTreeNode, boolean readOnly) {
        chartTabsAndFramesController.addServiceSourceEditor(pluginTreeNode.getId(), pluginTreeNode.getServiceWrapper(),
                ServiceSourceType.PLUGIN, readOnly);
    }
}
