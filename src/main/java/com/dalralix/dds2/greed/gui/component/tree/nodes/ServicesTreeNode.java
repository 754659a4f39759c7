package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.ui.l10n.LocalizationManager;

/**
 * A folder of strategies, plugins or indicators: sub-folders keep the order they were added in
 * and come first, the services follow sorted by name (ignoring case). The name is a
 * localization key.
 */
public class ServicesTreeNode extends FilteredTreeNode<WorkspaceTreeNode> {

    public ServicesTreeNode(WorkspaceTreeNode parent, String name) {
        super(parent, name);
    }

    @Override
    public String getName() {
        return LocalizationManager.getText(super.getName());
    }

    @Override
    protected int findNewIndex(WorkspaceTreeNode child) {
        int i = 0;
        while (i < childNodes.size() && childNodes.get(i) instanceof FilteredTreeNode) {
            i++;
        }
        if (child instanceof FilteredTreeNode) {
            return i;
        }
        String name = String.valueOf(child.getName());
        while (i < childNodes.size() && String.valueOf(childNodes.get(i).getName()).compareToIgnoreCase(name) <= 0) {
            i++;
        }
        return i;
    }

    /** The service node (at any depth) whose id is that of the given panel, or null. */
    public AbstractServiceTreeNode getServiceByPanelId(int panelId) {
        return ServiceNodeFinder.findByPanelId(childNodes, panelId);
    }
}
