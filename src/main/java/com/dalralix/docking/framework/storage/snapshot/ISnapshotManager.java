package com.dalralix.docking.framework.storage.snapshot;

import com.dalralix.docking.framework.tree.IDockableTree;

/**
 * Takes layout snapshots of trees.
 */
public interface ISnapshotManager {

    TreeSnapshot saveTreeToSnapshot(IDockableTree tree);
}
