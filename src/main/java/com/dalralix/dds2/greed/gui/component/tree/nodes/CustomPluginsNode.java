package com.dalralix.dds2.greed.gui.component.tree.nodes;

/**
 * The user's own plugins (created, opened or imported).
 */
public class CustomPluginsNode extends PluginsFolderNode {

    public CustomPluginsNode(PluginsNode parent) {
        super(parent, "tree.node.custom.plugins");
    }
}
