/*
 * Folder of plugin nodes and nested folders. It answers lookups by walking its children
 * depth-first in list order and recursing into subfolders. Bean and running-instance lookups stop
 * at the first hit, while the plugin listing collects every plugin node in the subtree.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;

import java.util.ArrayList;
import java.util.List;

public class PluginsFolderNode extends ServicesTreeNode {

    public PluginsFolderNode(WorkspaceTreeNode parent, String name) {
        super(parent, name);
    }

    /**
     * For each plugin node, the plugin's child beans are checked before the plugin's own id, so a
     * child bean with the id wins over its parent. Children that are neither plugins nor folders
     * are skipped. Returns null when nothing matches.
     */
    public PluginBean getPluginBeanById(int serviceId) {
        PluginBean pluginBean = null;
        for (WorkspaceTreeNode child : childNodes) {
            if (child instanceof PluginTreeNode) {
                pluginBean = ((PluginTreeNode) child).getBean().getChildBean(serviceId);
                // getId() is unboxed through intValue(), so a plugin with a null id throws here.
                if (pluginBean == null && ((PluginTreeNode) child).getBean().getId().intValue() == serviceId) {
                    pluginBean = ((PluginTreeNode) child).getBean();
                }
            } else if (child instanceof PluginsFolderNode) {
                pluginBean = ((PluginsFolderNode) child).getPluginBeanById(serviceId);
            }
            if (pluginBean != null) {
                break;
            }
        }
        return pluginBean;
    }

    /**
     * Returns a new list in pre-order. Folder nodes themselves are not included.
     */
    public List<PluginTreeNode> getPluginTreeNodes() {
        List<PluginTreeNode> plugins = new ArrayList<>();
        for (WorkspaceTreeNode child : childNodes) {
            if (child instanceof PluginTreeNode) {
                plugins.add((PluginTreeNode) child);
            } else if (child instanceof PluginsFolderNode) {
                plugins.addAll(((PluginsFolderNode)child).getPluginTreeNodes());
            }
        }
        return plugins;
    }

    /**
     * Returns the first running instance with this process id in depth-first order, or null.
     */
    public RunningPluginTreeNode getRunningPluginByProcessId(long processId) {
        RunningPluginTreeNode runningPluginTreeNode = null;
        for (WorkspaceTreeNode child : childNodes) {
            if (child instanceof PluginTreeNode) {
                runningPluginTreeNode = ((PluginTreeNode) child).getRunningPluginByProcessId(processId);
            } else if (child instanceof PluginsFolderNode) {
                runningPluginTreeNode = ((PluginsFolderNode) child).getRunningPluginByProcessId(processId);
            }
            if (runningPluginTreeNode != null) {
                break;
            }
        }
        return runningPluginTreeNode;
    }
}
