package com.dalralix.docking.framework.storage.snapshot;

import com.dalralix.docking.framework.tree.IDockableTree;

/**
 * Snapshots are deep copies of the node structure sharing the dockables.
 */
public class SnapshotManager implements ISnapshotManager {

    @Override
    public TreeSnapshot saveTreeToSnapshot(IDockableTree tree) {
        return new TreeSnapshot(tree.getRoot() == null ? null : tree.getRoot().copy());
    }
}
