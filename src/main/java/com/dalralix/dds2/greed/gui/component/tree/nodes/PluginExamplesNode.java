package com.dalralix.dds2.greed.gui.component.tree.nodes;

/**
 * The plugins shipped with the platform.
 */
public class PluginExamplesNode extends PluginsFolderNode {

    public PluginExamplesNode(PluginsNode parent) {
        super(parent, "tree.node.plugin.examples");
    }
}
