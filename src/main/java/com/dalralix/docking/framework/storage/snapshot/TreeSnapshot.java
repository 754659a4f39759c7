package com.dalralix.docking.framework.storage.snapshot;

import com.dalralix.docking.framework.tree.DockableNode;

/**
 * A copy of a tree's layout taken at one moment.
 */
public class TreeSnapshot {

    private final DockableNode root;

    public TreeSnapshot(DockableNode root) {
        this.root = root;
    }

    /**
     * A fresh copy of the stored layout, or null for an empty tree.
     */
    public DockableNode getRoot() {
        return root == null ? null : root.copy();
    }
}
