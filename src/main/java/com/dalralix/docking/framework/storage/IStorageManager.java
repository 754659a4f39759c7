package com.dalralix.docking.framework.storage;

import com.dalralix.docking.framework.tree.IDockableTree;

import java.util.prefs.Preferences;

/**
 * Writes a tree's layout to a preferences node and reads it back.
 */
public interface IStorageManager {

    void save(IDockableTree tree, Preferences node);

    /**
     * Replaces the tree's layout with the stored one. The dockables come back with their ids and
     * positions only; the caller gives them headers and content. With render the tree is drawn at
     * once.
     */
    void load(IDockableTree tree, Preferences node, boolean render);
}
