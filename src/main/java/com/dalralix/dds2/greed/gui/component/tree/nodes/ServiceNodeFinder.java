package com.dalralix.dds2.greed.gui.component.tree.nodes;

/**
 * Finds the strategy, plugin or indicator node of a panel (its editor or running instance).
 */
final class ServiceNodeFinder {

    private ServiceNodeFinder() {
    }

    /**
     * The node among the nodes or inside their folders (running plugin instances included) whose
     * id is the panel's; null when none.
     */
    static AbstractServiceTreeNode findByPanelId(Iterable<? extends WorkspaceTreeNode> nodes, int panelId) {
        for (WorkspaceTreeNode child : nodes) {
            if (child instanceof AbstractServiceTreeNode && ((AbstractServiceTreeNode) child).getId() == panelId) {
                return (AbstractServiceTreeNode) child;
            }
            if (child instanceof FilteredTreeNode) {
                AbstractServiceTreeNode found = findByPanelId(((FilteredTreeNode<?>) child).childNodes, panelId);
                if (found != null) {
                    return found;
                }
            } else if (child instanceof PluginTreeNode) {
                for (int i = 0; i < child.getChildCount(); i++) {
                    AbstractServiceTreeNode running = (AbstractServiceTreeNode) child.getChildAt(i);
                    if (running.getId() == panelId) {
                        return running;
                    }
                }
            }
        }
        return null;
    }
}
