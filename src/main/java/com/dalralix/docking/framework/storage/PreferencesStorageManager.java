/*
 * Writes a tree's DockableNode structure recursively into preferences child nodes and rebuilds it
 * from them, creating a fresh dockable through the component facade for each stored id. save
 * replaces the whole stored subtree and flushes it; load restores the locked flag, rebuilds the
 * nodes and hands the result to the tree with announcing on. Storage and parse errors are logged,
 * not thrown, and a failed load leaves the tree with no root.
 */
package com.dalralix.docking.framework.storage;

import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockable.Position;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.tree.DockableNode;
import com.dalralix.docking.framework.tree.DockableTree;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores a tree as text under node "tree": key "locked" and a recursive child "root" whose nodes
 * hold "position", "selectedIndex", "dividerLocation" and, for leaves, "dockableIds" (comma
 * separated); inner nodes have children "left" and "right".
 */
public class PreferencesStorageManager implements IStorageManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(PreferencesStorageManager.class);

    private static final String TREE = "tree";
    private static final String LOCKED = "locked";
    private static final String ROOT = "root";
    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private static final String POSITION = "position";
    private static final String SELECTED_INDEX = "selectedIndex";
    private static final String DIVIDER_LOCATION = "dividerLocation";
    private static final String DOCKABLE_IDS = "dockableIds";

    private final IComponentFacade componentFacade;

    public PreferencesStorageManager(IComponentFacade componentFacade) {
        this.componentFacade = componentFacade;
    }

    @Override
    public void save(IDockableTree tree, Preferences node) {
        try {
            // Dropping the old subtree first keeps children of an earlier, deeper layout from
            // surviving and being read back as extra branches.
            if (node.nodeExists(TREE)) {
                node.node(TREE).removeNode();
            }
            Preferences treeNode = node.node(TREE);
            treeNode.put(LOCKED, String.valueOf(tree.isLocked()));
            // An empty tree stores only the locked flag; load then finds no root and clears the
            // tree.
            if (tree.getRoot() != null) {
                write(tree.getRoot(), treeNode.node(ROOT));
            }
            node.flush();
        } catch (BackingStoreException e) {
            LOGGER.error("Cannot save docking layout: " + e.getMessage(), e);
        }
    }

    private void write(DockableNode dockableNode, Preferences node) {
        // A null position is stored as CENTER so read can always pass a valid name to
        // Position.valueOf.
        node.put(POSITION, String.valueOf(dockableNode.getPosition() == null ? Position.CENTER : dockableNode.getPosition()));
        node.put(SELECTED_INDEX, String.valueOf(dockableNode.getSelectedIndex()));
        node.put(DIVIDER_LOCATION, String.valueOf(dockableNode.getDividerLocation()));
        // Every node writes all three keys, but read uses selectedIndex only for leaves and
        // dividerLocation only for inner nodes. Ids are joined with commas only between entries,
        // so three dockables give "a,b,c".
        if (dockableNode.isLeaf()) {
            StringBuilder ids = new StringBuilder();
            for (IDockable dockable : dockableNode.getValues()) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(dockable.getID());
            }
            node.put(DOCKABLE_IDS, ids.toString());
        } else {
            if (dockableNode.getLeft() != null) {
                write(dockableNode.getLeft(), node.node(LEFT));
            }
            if (dockableNode.getRight() != null) {
                write(dockableNode.getRight(), node.node(RIGHT));
            }
        }
    }

    @Override
    public void load(IDockableTree tree, Preferences node, boolean render) {
        DockableNode root = null;
        try {
            if (node.nodeExists(TREE)) {
                Preferences treeNode = node.node(TREE);
                // The interface has no setter for the locked flag, so it is restored only on a
                // DockableTree.
                if (tree instanceof DockableTree) {
                    ((DockableTree) tree).setLocked(Boolean.parseBoolean(treeNode.get(LOCKED, "false")));
                }
                if (treeNode.nodeExists(ROOT)) {
                    root = read(treeNode.node(ROOT));
                }
            }
        } catch (BackingStoreException | IllegalArgumentException e) {
            LOGGER.error("Cannot load docking layout: " + e.getMessage(), e);
            root = null;
        }
        // Announcing queues an ADDED change for each loaded dockable, delivered at the next
        // render.
        tree.setRoot(root, true);
        if (render) {
            tree.render();
        }
    }

    private DockableNode read(Preferences node) throws BackingStoreException {
        Position position = Position.valueOf(node.get(POSITION, Position.CENTER.name()));
        boolean hasLeft = node.nodeExists(LEFT);
        boolean hasRight = node.nodeExists(RIGHT);
        if (!hasLeft && !hasRight) {
            List<IDockable> dockables = new ArrayList<>();
            String ids = node.get(DOCKABLE_IDS, "");
            // An empty string splits into one empty entry, which the blank check skips.
            for (String id : ids.split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                IDockable dockable = componentFacade.createDockable();
                dockable.setID(UUID.fromString(id.trim()));
                dockable.setPosition(Position.CENTER);
                dockables.add(dockable);
            }
            // A leaf with no ids becomes null, so its parent collapses onto the other child.
            if (dockables.isEmpty()) {
                return null;
            }
            DockableNode leaf = new DockableNode(null, dockables, position);
            leaf.setSelectedIndex(Integer.parseInt(node.get(SELECTED_INDEX, "0")));
            return leaf;
        }
        DockableNode left = hasLeft ? read(node.node(LEFT)) : null;
        DockableNode right = hasRight ? read(node.node(RIGHT)) : null;
        // With one child missing, the survivor replaces this node and takes its position; an inner
        // node stored as TOP whose left leaf had no ids returns its right child marked TOP.
        if (left == null || right == null) {
            DockableNode single = left != null ? left : right;
            if (single != null) {
                single.setPosition(position);
            }
            return single;
        }
        DockableNode inner = new DockableNode(null, null, position);
        inner.setLeft(left);
        inner.setRight(right);
        // A stored share outside 0..1 is clamped by the setter; a missing one gives an even split.
        inner.setDividerLocation(Double.parseDouble(node.get(DIVIDER_LOCATION, "0.5")));
        return inner;
    }
}
