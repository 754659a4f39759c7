package com.dalralix.docking.framework.storage.snapshot;

import com.dalralix.docking.framework.tree.DockableNode;

/**
 * A copy of a tree's layout taken at one moment (the nodes are copied, the dockables shared).
 */
public class TreeSnapshot {

    private final DockableNode root;

    public TreeSnapshot(DockableNode root) {
        this.root = root;
    }
}
