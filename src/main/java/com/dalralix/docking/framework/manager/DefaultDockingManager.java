/*
 * Hands one tree's operations to that tree: closing goes through removeDockable, and lookups read
 * the tree's current layout. The tree and the storage manager are fixed at construction.
 */
package com.dalralix.docking.framework.manager;

import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.storage.IStorageManager;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.util.List;
import java.util.UUID;

/**
 * Owns one tree and its storage: closes dockables and answers lookups.
 */
public class DefaultDockingManager {

    protected final IDockableTree dockableTree;
    protected final IStorageManager storageManager;

    public DefaultDockingManager(IDockableTree dockableTree, IStorageManager storageManager) {
        this.dockableTree = dockableTree;
        this.storageManager = storageManager;
    }

    /**
     * Renders straight away.
     */
    public void close(IDockable dockable) {
        dockableTree.removeDockable(dockable, true);
    }

    /**
     * Each removal skips rendering, and the single render afterwards rebuilds the tree once and
     * delivers every queued change together.
     */
    public void closeAll(List<IDockable> dockables) {
        for (IDockable dockable : dockables) {
            dockableTree.removeDockable(dockable, false);
        }
        dockableTree.render();
    }

    public List<IDockable> getAllDockables() {
        return dockableTree.getAllTreeDockables();
    }

    public IDockable getDockableByUUID(UUID id) {
        return dockableTree.getDockableByUUID(id);
    }
}
