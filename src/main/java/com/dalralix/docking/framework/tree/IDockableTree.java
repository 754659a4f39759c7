package com.dalralix.docking.framework.tree;

import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockable.Position;

import java.util.List;
import java.util.UUID;

import javax.swing.JComponent;

/**
 * A layout of dockables: leaves of tabs split left/right or top/bottom. Changes take effect on
 * screen with render().
 */
public interface IDockableTree {

    IDockable getDockableByUUID(UUID id);

    boolean containsDockable(UUID id);

    List<IDockable> getAllTreeDockables();

    int getTreeDockablesCount();

    boolean isEmpty();

    /**
     * Places newDockable next to target on the side newDockable.getPosition() names (CENTER = as
     * a tab of target's pane).
     */
    void placeDockable(IDockable target, IDockable newDockable, double dividerLocation);

    /** Adds the dockable as a tab of the last pane (or as the first pane). */
    void addDockable(IDockable dockable);

    /** Adds the dockable at tree level, on the given side of everything else. */
    void addDockable(IDockable dockable, Position position, double dividerLocation);

    void addDockables(List<IDockable> dockables);

    void removeDockable(IDockable dockable, boolean render);

    /** The dockables sharing the tabbed pane of the given one. */
    List<IDockable> getCurrentTabDockables(IDockable dockable);

    /** Removes the whole tabbed pane that holds the dockable. */
    void closeAllTabs(IDockable dockable);

    /** Moves the dockable out of its tabbed pane to the side its position names. */
    void extractDockableFromTab(IDockable dockable, double dividerLocation);

    /** Gives the pane that holds these dockables this tab order and selection. */
    void rearrangeTab(List<IDockable> values, int selectedIndex);

    void toTileOrdered(IDockable dockable);

    void toTileHorizontal(IDockable dockable);

    void toTileVertical(IDockable dockable);

    /** Puts all dockables of the tree into one tabbed pane, the given one selected. */
    void toTabbedPane(IDockable dockable);

    /** Tiles the dockable's tabbed pane into a grid of {rows, columns}. */
    void tileTo(IDockable dockable, int[] valuesMatrix);

    /** Makes panes of a split share its space by their number of panes. */
    void arrangeSize();

    boolean isLocked();

    DockableNode getRoot();

    void setRoot(DockableNode root);

    void setRoot(DockableNode root, boolean announce);

    void clear();

    void render();

    String getGroup();

    void setGroup(String group);

    JComponent getComponent();

    /** The component built for the root node, or null when the tree is empty. */
    JComponent getRootComponent();

    void addChangeListener(IChangeListener listener);

    void removeChangeListener(IChangeListener listener);
}
