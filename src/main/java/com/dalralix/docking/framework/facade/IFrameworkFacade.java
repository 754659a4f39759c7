package com.dalralix.docking.framework.facade;

import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockingarea.controller.IDockingAreaController;
import com.dalralix.docking.framework.storage.IStorageManager;
import com.dalralix.docking.framework.storage.history.IHistoryManager;
import com.dalralix.docking.framework.storage.snapshot.ISnapshotManager;
import com.dalralix.docking.framework.tree.DockableTree;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.util.List;
import java.util.UUID;
import java.util.function.BiFunction;

/**
 * Entry to the framework's services: the registry of live trees, storage, history, snapshots and
 * drop-area geometry.
 */
public interface IFrameworkFacade {

    /** The registered tree that holds the dockable, or null. */
    IDockableTree getTreeForDockable(UUID dockableId);

    List<IDockableTree> getDockableTrees();

    void registerDockableTree(IDockableTree tree);

    void unregisterDockableTree(IDockableTree tree);

    /** Removes the dockable from its tree and renders that tree. */
    void removeDockable(IDockable dockable);

    /** A new tree made by the configured tree factory. */
    IDockableTree createDockableTree();

    void setDockableTreeFactory(BiFunction<IFrameworkFacade, IComponentFacade, ? extends DockableTree> factory);

    IHistoryManager getHistoryManager();

    IStorageManager getStorageManager();

    ISnapshotManager getSnapshotManager();

    IDockingAreaController getDockingAreaController();
}
