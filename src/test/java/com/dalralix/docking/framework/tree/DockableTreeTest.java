/*
 * Exercises dockable trees without showing any window. One test tiles five dockables into a 2×2
 * grid and collapses it back into one tab group. The other splits a pane off with placeDockable
 * and then removes it. Dockables get a random ID and a label as content, and leaves() gathers the
 * tree's leaf nodes through collectLeaves so cell contents can be checked.
 */
package com.dalralix.docking.framework.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockable.Position;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.swing.JLabel;
import javax.swing.JSplitPane;

import org.junit.Test;

/**
 * Tiling a tab group from the tab popup, collapsing it back into tabs, and closing panes.
 */
public class DockableTreeTest {

    private static List<IDockable> dockables(int count) {
        List<IDockable> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            IDockable dockable = DockingFramework.getInstance().getComponentFacade().createDockable();
            dockable.setID(UUID.randomUUID());
            dockable.setContent(new JLabel("w" + i));
            result.add(dockable);
        }
        return result;
    }

    private static List<DockableNode> leaves(IDockableTree tree) {
        List<DockableNode> leaves = new ArrayList<>();
        tree.getRoot().collectLeaves(leaves);
        return leaves;
    }

    @Test
    public void tileIntoGridAndBackToTabs() {
        IDockableTree tree = DockingFramework.getInstance().getFrameworkFacade().createDockableTree();
        List<IDockable> all = dockables(5);
        tree.addDockables(all);

        // A 2×2 grid gives 4 cells for 5 dockables. The test expects the fifth to share the last
        // cell with the fourth.
        tree.tileTo(all.get(0), new int[] {2, 2});

        List<DockableNode> cells = leaves(tree);
        assertEquals(4, cells.size());
        assertEquals(Arrays.asList(all.get(3), all.get(4)), cells.get(3).getValues());
        // The root is split vertically into two rows, and its left child is split horizontally
        // into two cells.
        assertEquals(JSplitPane.VERTICAL_SPLIT, tree.getRoot().getOrientation());
        assertEquals(JSplitPane.HORIZONTAL_SPLIT, tree.getRoot().getLeft().getOrientation());
        assertTrue(tree.getRootComponent() instanceof JSplitPane);

        // Every dockable is gathered back into one leaf in its original order, with the given
        // dockable (index 2) selected.
        tree.toTabbedPane(all.get(2));

        assertTrue(tree.getRoot().isLeaf());
        assertEquals(all, tree.getRoot().getValues());
        assertEquals(2, tree.getRoot().getSelectedIndex());
    }

    @Test
    public void closingThePaneOfASplitLeavesItsNeighbour() {
        IDockableTree tree = DockingFramework.getInstance().getFrameworkFacade().createDockableTree();
        List<IDockable> all = dockables(3);
        tree.addDockable(all.get(0));
        tree.addDockable(all.get(1));
        // The position is set before placeDockable, which places the third dockable next to the
        // first.
        all.get(2).setPosition(Position.BOTTOM);
        tree.placeDockable(all.get(0), all.get(2), 0.7);
        assertFalse(tree.getRoot().isLeaf());

        tree.removeDockable(all.get(2), true);

        // Removing the split-off pane collapses the split. The remaining leaf becomes the root,
        // holding both dockables, and has no parent.
        assertTrue(tree.getRoot().isLeaf());
        assertEquals(Arrays.asList(all.get(0), all.get(1)), tree.getRoot().getValues());
        assertSame(null, tree.getRoot().getParent());
    }
}
