/*
 * Keeps the registry of live dockable trees and owns one history manager, snapshot manager,
 * storage manager and docking-area controller per facade, all handed out by the getters. Trees
 * come from a replaceable factory that receives this facade and the component facade;
 * createDockableTree does not add the result to the registry itself. Lookups scan the registry in
 * registration order. Unregistering a tree also drops its layout snapshot from the history
 * manager.
 */
package com.dalralix.docking.framework.facade;

import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockingarea.controller.DockingAreaController;
import com.dalralix.docking.framework.dockingarea.controller.IDockingAreaController;
import com.dalralix.docking.framework.storage.IStorageManager;
import com.dalralix.docking.framework.storage.PreferencesStorageManager;
import com.dalralix.docking.framework.storage.history.HistoryManager;
import com.dalralix.docking.framework.storage.history.IHistoryManager;
import com.dalralix.docking.framework.storage.snapshot.ISnapshotManager;
import com.dalralix.docking.framework.storage.snapshot.SnapshotManager;
import com.dalralix.docking.framework.tree.DockableTree;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

/**
 * Default framework facade. Trees register themselves when made; a tree is dropped from the
 * registry when its window is closed for good.
 */
public class FrameworkFacade implements IFrameworkFacade {

    /**
     * A copy-on-write list: the loop in getTreeForDockable walks a snapshot, so trees registered
     * or removed meanwhile cause no ConcurrentModificationException.
     */
    private final List<IDockableTree> trees = new CopyOnWriteArrayList<>();
    private final IComponentFacade componentFacade;
    private final IHistoryManager historyManager = new HistoryManager();
    private final ISnapshotManager snapshotManager = new SnapshotManager();
    private final IStorageManager storageManager;
    private final IDockingAreaController dockingAreaController = new DockingAreaController();
    private BiFunction<IFrameworkFacade, IComponentFacade, ? extends DockableTree> treeFactory = DockableTree::new;

    public FrameworkFacade(IComponentFacade componentFacade) {
        this.componentFacade = componentFacade;
        // The storage manager is built from the same component facade that is kept for the tree
        // factory.
        this.storageManager = new PreferencesStorageManager(componentFacade);
    }

    @Override
    public IDockableTree getTreeForDockable(UUID dockableId) {
        // The first match wins: if two trees report the same id, the one registered earlier is
        // returned.
        for (IDockableTree tree : trees) {
            if (tree.containsDockable(dockableId)) {
                return tree;
            }
        }
        return null;
    }

    @Override
    public List<IDockableTree> getDockableTrees() {
        // A copy, so callers can change the returned list without touching the registry.
        return new ArrayList<>(trees);
    }

    @Override
    public void registerDockableTree(IDockableTree tree) {
        // Keeps each tree at most once, judged by equals, so a second register call for the same
        // tree does nothing.
        if (!trees.contains(tree)) {
            trees.add(tree);
        }
    }

    @Override
    public void unregisterDockableTree(IDockableTree tree) {
        trees.remove(tree);
        // Runs even when the tree was not registered, since remove on an absent element just
        // returns false.
        historyManager.clearLayoutSnapshot(tree);
    }

    @Override
    public void removeDockable(IDockable dockable) {
        IDockableTree tree = getTreeForDockable(dockable.getID());
        // A dockable held by no registered tree is ignored without error.
        if (tree != null) {
            tree.removeDockable(dockable, true);
        }
    }

    @Override
    public IDockableTree createDockableTree() {
        return treeFactory.apply(this, componentFacade);
    }

    @Override
    public void setDockableTreeFactory(BiFunction<IFrameworkFacade, IComponentFacade, ? extends DockableTree> factory) {
        this.treeFactory = factory;
    }

    @Override
    public IHistoryManager getHistoryManager() {
        return historyManager;
    }

    @Override
    public IStorageManager getStorageManager() {
        return storageManager;
    }

    @Override
    public ISnapshotManager getSnapshotManager() {
        return snapshotManager;
    }

    @Override
    public IDockingAreaController getDockingAreaController() {
        return dockingAreaController;
    }
}
