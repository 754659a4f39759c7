package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of indicators (built-in groups, custom, recently used). Sub-groups come first in
 * adding order, indicators follow sorted by name; the name is a localization key or a group name.
 */
public class IndicatorsGroupNode extends FilteredTreeNode<WorkspaceTreeNode> {

    public IndicatorsGroupNode(WorkspaceTreeNode parent, String name) {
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

    /** The indicator nodes (built-in or custom) in this group and its sub-groups. */
    public List<WorkspaceTreeNode> getIndicatorTreeNodes() {
        List<WorkspaceTreeNode> nodes = new ArrayList<>();
        for (WorkspaceTreeNode child : childNodes) {
            if (child instanceof IndicatorsGroupNode) {
                nodes.addAll(((IndicatorsGroupNode) child).getIndicatorTreeNodes());
            } else if (child instanceof DukaIndTreeNode || child instanceof CustIndTreeNode) {
                nodes.add(child);
            }
        }
        return nodes;
    }

    /** The service node (at any depth) whose id is that of the given panel, or null. */
    public AbstractServiceTreeNode getServiceByPanelId(int panelId) {
        return ServiceNodeFinder.findByPanelId(childNodes, panelId);
    }
}
