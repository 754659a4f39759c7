/*
 * Keeps at most one snapshot per tree in a WeakHashMap, so setting replaces the previous one and
 * an entry disappears once its tree is no longer strongly referenced elsewhere; both methods lock
 * the manager.
 */
package com.dalralix.docking.framework.storage.history;

import com.dalralix.docking.framework.storage.snapshot.TreeSnapshot;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Layout snapshots kept per tree (weakly, so closed trees go away).
 */
public class HistoryManager implements IHistoryManager {

    private final Map<IDockableTree, TreeSnapshot> snapshots = new WeakHashMap<>();

    @Override
    public synchronized void setLayoutSnapshot(IDockableTree tree, TreeSnapshot snapshot) {
        snapshots.put(tree, snapshot);
    }

    @Override
    public synchronized void clearLayoutSnapshot(IDockableTree tree) {
        if (tree != null) {
            snapshots.remove(tree);
        }
    }
}
