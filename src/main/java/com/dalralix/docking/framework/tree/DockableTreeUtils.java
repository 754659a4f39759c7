package com.dalralix.docking.framework.tree;

/**
 * Helpers for walking dockable nodes.
 */
public final class DockableTreeUtils {

    private DockableTreeUtils() {
    }

    /**
     * The rightmost (or bottom) leaf under the node, or null for null.
     */
    public static DockableNode findLastFromTheRight(DockableNode node) {
        DockableNode current = node;
        while (current != null && !current.isLeaf()) {
            current = current.getRight() != null ? current.getRight() : current.getLeft();
        }
        return current;
    }
}
