/*
 * Root plugins folder with two fixed subfolders, examples then custom, added in that order. Its
 * name is a localization key.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

public class PluginsNode extends PluginsFolderNode {

    private final PluginExamplesNode pluginExamplesNode;
    private final CustomPluginsNode customPluginsNode;

    public PluginsNode(WorkspaceRootNode parent) {
        super(parent, "tree.node.plugins");
        pluginExamplesNode = new PluginExamplesNode(this);
        customPluginsNode = new CustomPluginsNode(this);
        addTreeNode(pluginExamplesNode);
        addTreeNode(customPluginsNode);
    }

    public PluginExamplesNode getPluginExamplesNode() {
        return pluginExamplesNode;
    }

    public CustomPluginsNode getCustomPluginsNode() {
        return customPluginsNode;
    }
}
