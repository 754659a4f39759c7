/*
 * Holds a docking layout as a binary tree of DockableNode objects and shows it as nested split
 * panes whose leaves become tabbed panes. Mutating methods edit the nodes and append Change
 * records to latestChanges; render() rebuilds every Swing component from root and then hands the
 * queued changes to the listeners. Adding, placing, extracting, rearranging, clearing, setRoot,
 * closeAllTabs and removeDockable without its flag leave rendering to the caller, while the
 * tiling, tabbing and arrangeSize methods render themselves. Components come from the component
 * facade.
 */
package com.dalralix.docking.framework.tree;

import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockable.Position;
import com.dalralix.docking.framework.dragger.IDockableDragger;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.header.IDockableHeader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A panel that lays out dockables as a binary tree of split panes whose leaves are tabbed panes.
 * Structural changes are queued in latestChanges and told to the listeners by render(), which
 * also rebuilds the Swing components.
 */
public class DockableTree extends JPanel implements IDockableTree {

    private static final Logger LOGGER = LoggerFactory.getLogger(DockableTree.class);

    /** What happened to the tree. */
    public enum Actions {
        /**
         * Listeners get with getData() a dockable for ADDED, PLACED and REMOVED, a dockable or a
         * node for MOVED, and null for CLEARED.
         */
        ADDED, PLACED, REMOVED, MOVED, CLEARED
    }

    /** One queued change: the action, its data (a dockable or a node) and the tree. */
    public static class Change {
        private final Actions action;
        private final Object data;
        private final DockableTree source;

        public Change(Actions action, Object data, DockableTree source) {
            this.action = action;
            this.data = data;
            this.source = source;
        }

        public Actions getAction() {
            return action;
        }

        public Object getData() {
            return data;
        }

        public DockableTree getSource() {
            return source;
        }
    }

    /**
     * Filled by the mutators without locking and drained by render, which copies and empties it
     * under the tree's monitor.
     */
    protected final List<Change> latestChanges = new ArrayList<>();
    protected final IFrameworkFacade frameworkFacade;
    protected final IComponentFacade componentFacade;

    /**
     * A copy-on-write list lets a listener add or remove listeners while render is iterating,
     * without a ConcurrentModificationException.
     */
    private final List<IChangeListener> listeners = new CopyOnWriteArrayList<>();
    private DockableNode root;
    private String group;
    private boolean locked;
    private Component emptyStateComponent;
    /**
     * The component render last put in the panel, or null when the tree was empty.
     */
    private JComponent rootComponent;
    /** Set while render rebuilds the panes; tab moves then must not change the nodes' selection. */
    private boolean rendering;

    public DockableTree(IFrameworkFacade frameworkFacade, IComponentFacade componentFacade) {
        super(new BorderLayout());
        this.frameworkFacade = frameworkFacade;
        this.componentFacade = componentFacade;
        frameworkFacade.registerDockableTree(this);
    }

    // ------------------------------------------------------------------ queries

    @Override
    public IDockable getDockableByUUID(UUID id) {
        // Linear scan over every tab of every leaf; dockables without an id are skipped, and a
        // null id matches nothing.
        for (IDockable dockable : getAllTreeDockables()) {
            if (dockable.getID() != null && dockable.getID().equals(id)) {
                return dockable;
            }
        }
        return null;
    }

    @Override
    public boolean containsDockable(UUID id) {
        return getDockableByUUID(id) != null;
    }

    @Override
    public List<IDockable> getAllTreeDockables() {
        List<IDockable> result = new ArrayList<>();
        for (DockableNode leaf : getLeaves()) {
            result.addAll(leaf.getValues());
        }
        return result;
    }

    @Override
    public int getTreeDockablesCount() {
        return getAllTreeDockables().size();
    }

    @Override
    public boolean isEmpty() {
        return getTreeDockablesCount() == 0;
    }

    @Override
    public List<IDockable> getCurrentTabDockables(IDockable dockable) {
        DockableNode leaf = findLeaf(dockable);
        // A copy, so changing the result does not change the leaf.
        return leaf == null ? new ArrayList<>() : new ArrayList<>(leaf.getValues());
    }

    /**
     * The dockable to focus after the given one closes: a neighbouring tab, else the selected tab
     * of the pane next to it, else null.
     */
    public IDockable getNextFocusableDockableOnClose(IDockable closedDockable) {
        DockableNode leaf = findLeaf(closedDockable);
        if (leaf == null) {
            return null;
        }
        List<IDockable> values = leaf.getValues();
        // With other tabs in the leaf, the previous tab wins, or the second tab when the first
        // closes: for tabs A, B, C, closing A gives B and closing C gives B.
        if (values.size() > 1) {
            int index = values.indexOf(closedDockable);
            return values.get(index > 0 ? index - 1 : 1);
        }
        DockableNode parent = leaf.getParent();
        if (parent == null) {
            return null;
        }
        // A lone tab hands focus to the sibling subtree, using the leaf
        // DockableTreeUtils.findLastFromTheRight picks there and that leaf's selected tab.
        DockableNode sibling = parent.getLeft() == leaf ? parent.getRight() : parent.getLeft();
        DockableNode next = DockableTreeUtils.findLastFromTheRight(sibling);
        if (next == null || next.getValues().isEmpty()) {
            return null;
        }
        return next.getValues().get(next.getSelectedIndex());
    }

    // ------------------------------------------------------------------ changes

    @Override
    public void placeDockable(IDockable target, IDockable newDockable, double dividerLocation) {
        // When the target is not in the tree, the new dockable is added at tree level with its own
        // position instead.
        DockableNode leaf = findLeaf(target);
        if (leaf == null) {
            addDockable(newDockable, newDockable.getPosition(), dividerLocation);
            return;
        }
        Position position = newDockable.getPosition();
        // A CENTER or missing position makes the dockable a new, selected tab beside the target;
        // any other position splits the target's leaf.
        if (position == null || position == Position.CENTER) {
            leaf.getValues().add(newDockable);
            leaf.setSelectedIndex(leaf.getValues().size() - 1);
        } else {
            splitLeaf(leaf, newDockable, position, dividerLocation);
        }
        latestChanges.add(new Change(Actions.PLACED, newDockable, this));
    }

    @Override
    public void addDockable(IDockable dockable) {
        addDockable(dockable, Position.CENTER, 0.5);
    }

    @Override
    public void addDockable(IDockable dockable, Position position, double dividerLocation) {
        // The first dockable becomes a single-leaf root and the requested position is ignored.
        if (root == null) {
            root = new DockableNode(null, Collections.singletonList(dockable), Position.CENTER);
        } else if (position == null || position == Position.CENTER) {
            DockableNode leaf = DockableTreeUtils.findLastFromTheRight(root);
            leaf.getValues().add(dockable);
            leaf.setSelectedIndex(leaf.getValues().size() - 1);
        } else {
            // An edge position wraps the whole current root: the new leaf goes on that side and
            // the old root on the opposite one. dividerLocation is always the share of the
            // left/top slot, so when the new leaf lands right or bottom it sizes the old root.
            DockableNode newLeaf = new DockableNode(null, Collections.singletonList(dockable), position);
            root = wrap(root, newLeaf, position, dividerLocation);
        }
        latestChanges.add(new Change(Actions.ADDED, dockable, this));
    }

    @Override
    public void addDockables(List<IDockable> dockables) {
        // Each goes in as a center tab and queues its own ADDED change.
        for (IDockable dockable : dockables) {
            addDockable(dockable);
        }
    }

    @Override
    public void removeDockable(IDockable dockable, boolean render) {
        DockableNode leaf = findLeaf(dockable);
        if (leaf != null) {
            // The index is read before removal so the selection can be shifted after it.
            int index = leaf.getValues().indexOf(dockable);
            leaf.getValues().remove(dockable);
            // Keeps the same tab selected when one before it closes, and selects the previous tab
            // when the selected one closes. Tabs A, B, C, D with C (2) selected: removing B (1)
            // gives 1, still C; removing C gives 1, B; removing D leaves 2, C.
            if (leaf.getSelectedIndex() >= index && leaf.getSelectedIndex() > 0) {
                leaf.setSelectedIndex(leaf.getSelectedIndex() - 1);
            }
            // An emptied leaf is taken out and its sibling moves up into the parent's place.
            if (leaf.getValues().isEmpty()) {
                removeNode(leaf);
            }
            latestChanges.add(new Change(Actions.REMOVED, dockable, this));
        }
        // Rendering happens even if the dockable was not found, which still delivers any changes
        // queued earlier.
        if (render) {
            render();
        }
    }

    @Override
    public void closeAllTabs(IDockable dockable) {
        DockableNode leaf = findLeaf(dockable);
        if (leaf == null) {
            return;
        }
        // The detached leaf still holds its tabs, so each can be reported as REMOVED afterwards;
        // nothing is rendered here.
        removeNode(leaf);
        for (IDockable removed : leaf.getValues()) {
            latestChanges.add(new Change(Actions.REMOVED, removed, this));
        }
    }

    @Override
    public void extractDockableFromTab(IDockable dockable, double dividerLocation) {
        DockableNode leaf = findLeaf(dockable);
        Position position = dockable.getPosition();
        // Extraction needs other tabs to remain and an edge position on the dockable; otherwise
        // nothing changes and no change is queued.
        if (leaf == null || leaf.getValues().size() <= 1 || position == null || position == Position.CENTER) {
            return;
        }
        leaf.getValues().remove(dockable);
        leaf.setSelectedIndex(0);
        splitLeaf(leaf, dockable, position, dividerLocation);
        latestChanges.add(new Change(Actions.MOVED, dockable, this));
    }

    @Override
    public void rearrangeTab(List<IDockable> values, int selectedIndex) {
        if (values.isEmpty()) {
            return;
        }
        // The leaf is the one holding the first listed dockable that is in the tree; its tabs are
        // then replaced by the list in the given order.
        DockableNode leaf = null;
        for (IDockable value : values) {
            leaf = findLeaf(value);
            if (leaf != null) {
                break;
            }
        }
        if (leaf == null) {
            return;
        }
        leaf.getValues().clear();
        leaf.getValues().addAll(values);
        leaf.setSelectedIndex(selectedIndex);
        latestChanges.add(new Change(Actions.MOVED, leaf, this));
    }

    @Override
    public void toTileOrdered(IDockable dockable) {
        List<IDockable> all = getAllTreeDockables();
        // Nearly square grid: rows = ceil(sqrt n), columns = ceil(n / rows). For 5 dockables that
        // is 3 rows of 2, and buildGrid fills 5 cells as rows of 2, 2 and 1. With none, rows and
        // columns are 0 and tileAll stops early.
        int rows = (int) Math.ceil(Math.sqrt(all.size()));
        int columns = rows == 0 ? 0 : (int) Math.ceil(all.size() / (double) rows);
        tileAll(all, rows, columns);
    }

    @Override
    public void toTileHorizontal(IDockable dockable) {
        List<IDockable> all = getAllTreeDockables();
        // One column of n rows, so buildGrid stacks single-tab leaves top to bottom in equal
        // shares.
        tileAll(all, all.size(), 1);
    }

    @Override
    public void toTileVertical(IDockable dockable) {
        List<IDockable> all = getAllTreeDockables();
        // One row of n columns: single-tab leaves side by side in equal shares.
        tileAll(all, 1, all.size());
    }

    private void tileAll(List<IDockable> all, int rows, int columns) {
        if (all.isEmpty()) {
            return;
        }
        // The old structure is dropped; the grid reuses the same dockables in tree order.
        root = buildGrid(all, rows, columns);
        root.setPosition(Position.CENTER);
        latestChanges.add(new Change(Actions.MOVED, root, this));
        render();
    }

    @Override
    public void toTabbedPane(IDockable dockable) {
        List<IDockable> all = getAllTreeDockables();
        if (all.isEmpty()) {
            return;
        }
        // Every dockable becomes a tab of one root leaf; the given dockable is selected, or the
        // first tab when it is absent and indexOf gives -1.
        root = new DockableNode(null, all, Position.CENTER);
        root.setSelectedIndex(Math.max(0, all.indexOf(dockable)));
        latestChanges.add(new Change(Actions.MOVED, root, this));
        render();
    }

    @Override
    public void tileTo(IDockable dockable, int[] valuesMatrix) {
        DockableNode leaf = findLeaf(dockable);
        // valuesMatrix holds rows then columns, each at least 1.
        if (leaf == null || valuesMatrix == null || valuesMatrix.length < 2 || valuesMatrix[0] < 1 || valuesMatrix[1] < 1) {
            return;
        }
        // Only this leaf's tabs are tiled; the grid takes the leaf's place and, through
        // replaceNode, its position.
        DockableNode grid = buildGrid(new ArrayList<>(leaf.getValues()), valuesMatrix[0], valuesMatrix[1]);
        replaceNode(leaf, grid);
        latestChanges.add(new Change(Actions.MOVED, grid, this));
        render();
    }

    @Override
    public void arrangeSize() {
        if (root == null) {
            return;
        }
        arrangeSize(root);
        render();
    }

    /**
     * Returns the number of leaves under the node and sets each divider to the left side's share
     * of them, so each side gets room in proportion to its leaf count: 1 leaf on the left and 3 on
     * the right give 0.25.
     */
    private int arrangeSize(DockableNode node) {
        if (node.isLeaf()) {
            return 1;
        }
        int left = node.getLeft() == null ? 0 : arrangeSize(node.getLeft());
        int right = node.getRight() == null ? 0 : arrangeSize(node.getRight());
        node.setDividerLocation(left + right == 0 ? 0.5 : left / (double) (left + right));
        return left + right;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public DockableNode getRoot() {
        return root;
    }

    @Override
    public void setRoot(DockableNode root) {
        setRoot(root, false);
    }

    /**
     * Replaces the layout. With announce, every dockable of the new root is reported as ADDED at
     * the next render.
     */
    @Override
    public void setRoot(DockableNode root, boolean announce) {
        this.root = root;
        if (root != null) {
            // The parent link is cleared so removeNode and replaceNode treat the new root as the
            // top of the tree.
            root.setParent(null);
            if (announce) {
                for (DockableNode leaf : getLeaves()) {
                    for (IDockable dockable : leaf.getValues()) {
                        latestChanges.add(new Change(Actions.ADDED, dockable, this));
                    }
                }
            }
        }
    }

    @Override
    public void clear() {
        root = null;
        // Queued with null data; the panel itself changes only at the next render.
        latestChanges.add(new Change(Actions.CLEARED, null, this));
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public JComponent getRootComponent() {
        return rootComponent;
    }

    @Override
    public void addChangeListener(IChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeChangeListener(IChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The component shown while the tree holds no dockable.
     */
    protected void setEmptyStateComponent(Component emptyStateComponent) {
        this.emptyStateComponent = emptyStateComponent;
    }

    // ------------------------------------------------------------------ rendering

    /**
     * Rebuilds the Swing components from the nodes, then tells the listeners the queued changes.
     */
    @Override
    public void render() {
        List<Change> changes;
        // Building and draining happen under the tree's monitor; listeners are called only after
        // it is released.
        synchronized (this) {
            // Building adds each content component to a new tabbed pane, which takes it out of the
            // old pane; the old pane's selection listener would then write that shift into the
            // reused node, so the flag mutes it.
            rendering = true;
            removeAll();
            try {
                // The finally block resets the flag even if building throws, so later tab changes
                // still update the nodes.
                rootComponent = root == null ? null : buildComponent(root);
            } finally {
                rendering = false;
            }
            if (rootComponent != null) {
                add(rootComponent, BorderLayout.CENTER);
            } else if (emptyStateComponent != null) {
                add(emptyStateComponent, BorderLayout.CENTER);
            }
            revalidate();
            repaint();
            changes = new ArrayList<>(latestChanges);
            latestChanges.clear();
        }
        // Every change goes to every listener in queue order; a listener that throws is logged and
        // the rest still run.
        for (Change change : changes) {
            for (IChangeListener listener : listeners) {
                try {
                    listener.changePerformed(change.getAction(), change.getData(), change.getSource());
                } catch (RuntimeException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }
    }

    private JComponent buildComponent(DockableNode node) {
        if (node.isLeaf()) {
            // This class always builds a tabbed pane; a subclass returning false shows a lone
            // dockable's component without tabs, and an empty panel when the leaf has several tabs
            // or non-JComponent content.
            if (!shouldCreateTabbedPane(node)) {
                if (node.getValues().size() == 1 && node.getValues().get(0).getContent() instanceof JComponent) {
                    return (JComponent) node.getValues().get(0).getContent();
                }
                return new JPanel();
            }
            return buildTabbedPane(node);
        }
        JSplitPane splitPane = componentFacade.createSplitPane(node.getOrientation());
        // A missing child is shown as an empty panel.
        splitPane.setLeftComponent(node.getLeft() == null ? new JPanel() : buildComponent(node.getLeft()));
        splitPane.setRightComponent(node.getRight() == null ? new JPanel() : buildComponent(node.getRight()));
        splitPane.setContinuousLayout(true);
        initResizeWeight(splitPane);
        applyDividerLocation(splitPane, node);
        return splitPane;
    }

    private JTabbedPane buildTabbedPane(final DockableNode node) {
        final JTabbedPane tabbedPane = createTabbedPane(node);
        for (IDockable dockable : node.getValues()) {
            // A dockable without content still gets a tab, holding an empty panel.
            Component tab = dockable.getContent() != null ? dockable.getContent() : new JPanel();
            IDockableHeader header = dockable.getHeader();
            String title = header == null ? null : header.getTitle();
            tabbedPane.addTab(title, tab);
            if (header != null) {
                // The header's component stands in for the plain title as the tab.
                tabbedPane.setTabComponentAt(tabbedPane.getTabCount() - 1, header.getComponent());
            }
        }
        if (tabbedPane.getTabCount() > 0) {
            // getSelectedIndex is clamped to the tab range, so this is a valid index whenever tabs
            // exist.
            tabbedPane.setSelectedIndex(node.getSelectedIndex());
        }
        // User tab switches are written back to the node so the next render restores the same tab.
        tabbedPane.addChangeListener(e -> {
            if (!rendering && tabbedPane.getSelectedIndex() >= 0) {
                node.setSelectedIndex(tabbedPane.getSelectedIndex());
            }
        });
        IDockableDragger dragger = createDockableDragger(tabbedPane);
        if (dragger != null) {
            tabbedPane.addMouseListener(dragger);
            tabbedPane.addMouseMotionListener(dragger);
        }
        return tabbedPane;
    }

    /**
     * Sets the divider once the split pane has a size, and keeps the node's share in step when
     * the user moves the divider.
     */
    private void applyDividerLocation(final JSplitPane splitPane, final DockableNode node) {
        final double share = node.getDividerLocation();
        splitPane.addComponentListener(new ComponentAdapter() {
            private boolean applied;

            @Override
            public void componentResized(ComponentEvent e) {
                int size = splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? splitPane.getWidth() : splitPane.getHeight();
                // The proportional setter needs a real size, so the share is applied once, at the
                // first non-zero size; later resizes are left to the resize weight.
                if (!applied && size > 0) {
                    applied = true;
                    splitPane.setDividerLocation(share);
                }
            }
        });
        splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, e -> {
            // Turns the pixel location back into a share of the usable length: width 410 with a
            // 10-pixel divider at 100 stores 100 / 400 = 0.25. The isShowing check skips changes
            // made before the pane is on screen.
            int size = (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? splitPane.getWidth() : splitPane.getHeight())
                    - splitPane.getDividerSize();
            if (size > 0 && splitPane.isShowing()) {
                node.setDividerLocation(splitPane.getDividerLocation() / (double) size);
            }
        });
    }

    protected boolean shouldCreateTabbedPane(DockableNode node) {
        return true;
    }

    protected JTabbedPane createTabbedPane(DockableNode node) {
        return componentFacade.createTabbedPane();
    }

    protected IDockableDragger createDockableDragger(JTabbedPane tabbedPane) {
        return componentFacade.createDockableDragger(tabbedPane, frameworkFacade);
    }

    protected void initResizeWeight(JSplitPane splitPane) {
        // Weight 0.5 splits extra or lost space evenly between the two sides.
        splitPane.setResizeWeight(0.5);
    }

    // ------------------------------------------------------------------ node helpers

    private List<DockableNode> getLeaves() {
        List<DockableNode> leaves = new ArrayList<>();
        if (root != null) {
            root.collectLeaves(leaves);
        }
        return leaves;
    }

    /**
     * First leaf, left to right, whose tabs contain the dockable; null for a null or absent
     * dockable.
     */
    private DockableNode findLeaf(IDockable dockable) {
        if (dockable == null) {
            return null;
        }
        for (DockableNode leaf : getLeaves()) {
            if (leaf.getValues().contains(dockable)) {
                return leaf;
            }
        }
        return null;
    }

    /**
     * Splits a leaf: the new dockable gets its own leaf on the given side, the old leaf the other.
     */
    private void splitLeaf(DockableNode leaf, IDockable dockable, Position position, double dividerLocation) {
        // The parent is read before wrap, whose setLeft and setRight reparent the leaf to the new
        // split.
        DockableNode parent = leaf.getParent();
        // Likewise the leaf's position is saved before wrap gives it the opposite side, so the
        // split can take over the leaf's old place and position.
        Position leafPosition = leaf.getPosition();
        DockableNode newLeaf = new DockableNode(null, Collections.singletonList(dockable), position);
        DockableNode split = wrap(leaf, newLeaf, position, dividerLocation);
        split.setPosition(leafPosition);
        if (parent == null) {
            root = split;
        } else {
            parent.replaceChild(leaf, split);
        }
    }

    /**
     * A new inner node holding both: the added one on the given side, the existing one opposite.
     */
    private DockableNode wrap(DockableNode existing, DockableNode added, Position position, double dividerLocation) {
        DockableNode split = new DockableNode(null, null, Position.CENTER);
        added.setPosition(position);
        existing.setPosition(Position.opposite(position));
        // Sides for which Position.isLeading is true take the left/top slot.
        if (position.isLeading()) {
            split.setLeft(added);
            split.setRight(existing);
        } else {
            split.setLeft(existing);
            split.setRight(added);
        }
        // The share applies to the left/top slot, whichever node is in it.
        split.setDividerLocation(dividerLocation);
        return split;
    }

    /**
     * Takes a node out; its sibling takes the parent's place.
     */
    private void removeNode(DockableNode node) {
        DockableNode parent = node.getParent();
        // A node without a parent clears root only when it is the root; a detached node leaves the
        // tree untouched.
        if (parent == null) {
            if (node == root) {
                root = null;
            }
            return;
        }
        DockableNode sibling = parent.getLeft() == node ? parent.getRight() : parent.getLeft();
        node.setParent(null);
        // The parent split is replaced by the remaining child, which inherits the parent's
        // position: removing A from a TOP split of A and B leaves B in its place, marked TOP.
        replaceNode(parent, sibling);
    }

    private void replaceNode(DockableNode oldNode, DockableNode newNode) {
        DockableNode parent = oldNode.getParent();
        if (newNode != null) {
            newNode.setPosition(oldNode.getPosition());
        }
        if (parent == null) {
            root = newNode;
            if (newNode != null) {
                newNode.setParent(null);
            }
        } else if (newNode == null) {
            // With no node to put in, the old node is removed from its own parent instead, which
            // can collapse splits further up.
            removeNode(oldNode);
        } else {
            parent.replaceChild(oldNode, newNode);
        }
    }

    /**
     * A grid of rows x columns leaves filled row by row; dockables beyond the grid become tabs of
     * the last cell.
     */
    private DockableNode buildGrid(List<IDockable> dockables, int rows, int columns) {
        // Cells are capped at the dockable count and kept at least 1: 7 dockables in 2 by 3 give 6
        // cells, the 7th becoming a second tab of the 6th. Callers here pass only non-empty lists,
        // which get(0) needs.
        int cells = Math.max(1, Math.min(dockables.size(), rows * columns));
        List<DockableNode> leaves = new ArrayList<>();
        for (int i = 0; i < cells; i++) {
            leaves.add(new DockableNode(null, Collections.singletonList(dockables.get(i)), Position.CENTER));
        }
        for (int i = cells; i < dockables.size(); i++) {
            leaves.get(cells - 1).getValues().add(dockables.get(i));
        }
        List<DockableNode> rowNodes = new ArrayList<>();
        // Leaves are cut into rows of columns each, the last row possibly shorter: 5 leaves in 2
        // columns give rows of 2, 2 and 1.
        for (int start = 0; start < leaves.size(); start += columns) {
            rowNodes.add(chain(leaves.subList(start, Math.min(leaves.size(), start + columns)), true));
        }
        return chain(rowNodes, false);
    }

    /**
     * Joins nodes side by side (horizontal) or one above another, each taking an equal share.
     */
    private DockableNode chain(List<DockableNode> nodes, boolean horizontal) {
        // A single node is returned as it is; its position is then set by the caller's own chain
        // step or by tileAll and replaceNode.
        if (nodes.size() == 1) {
            return nodes.get(0);
        }
        DockableNode first = nodes.get(0);
        // The rest is chained recursively, so the splits nest to the right.
        DockableNode rest = chain(new ArrayList<>(nodes.subList(1, nodes.size())), horizontal);
        DockableNode split = new DockableNode(null, null, Position.CENTER);
        first.setPosition(horizontal ? Position.LEFT : Position.TOP);
        rest.setPosition(horizontal ? Position.RIGHT : Position.BOTTOM);
        split.setLeft(first);
        split.setRight(rest);
        // 1/size keeps every node equal: with 4 nodes the first gets 1/4, then 1/3 of the
        // remaining 3/4, and so on.
        split.setDividerLocation(1d / nodes.size());
        return split;
    }
}
