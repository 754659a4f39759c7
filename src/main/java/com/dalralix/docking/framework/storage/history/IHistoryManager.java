package com.dalralix.docking.framework.storage.history;

import com.dalralix.docking.framework.storage.snapshot.TreeSnapshot;
import com.dalralix.docking.framework.tree.IDockableTree;

/**
 * Remembers, per tree, the layout it had before it was collapsed into tabs. Any other layout
 * change makes the remembered layout stale and clears it.
 */
public interface IHistoryManager {

    void setLayoutSnapshot(IDockableTree tree, TreeSnapshot snapshot);

    void clearLayoutSnapshot(IDockableTree tree);
}
