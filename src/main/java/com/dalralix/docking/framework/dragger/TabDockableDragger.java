/*
 * Runs a tab drag as a press, drag, release sequence on one tabbed pane, keeping all progress in
 * its fields. mousePressed records the tab's dockable, index and start point; each mouseDragged
 * past the threshold finds the accepting tree under the mouse with updateCurrentTree and paints
 * cardinal points and a drop area on that tree's layered pane through the component facade's
 * painters, or shows the floating preview when no tree is under the mouse. mouseReleased then
 * reorders tabs within this pane, drops into a tree through drop, or undocks into a new frame.
 * Every return path of mouseReleased ends in finishDrag, which clears the painters, the preview
 * and the recorded state.
 */
package com.dalralix.docking.framework.dragger;

import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.component.IDockingFrame;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockable.Position;
import com.dalralix.docking.framework.dockingarea.DockingArea;
import com.dalralix.docking.framework.dockingarea.controller.IDockingAreaController;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.header.IDockableHeader;
import com.dalralix.docking.framework.painter.ICardinalDockingAreaPainter;
import com.dalralix.docking.framework.painter.IDockingAreaPainter;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Drags the tabs of one tabbed pane: over a tree it shows where the tab would land (a tab, a side
 * of a pane, or a side of the whole tree through the cardinal points), outside every tree it
 * shows a floating preview and, on release, undocks the tab into its own window.
 */
public class TabDockableDragger extends MouseAdapter implements IDockableDragger {

    /**
     * A drag counts only after a move of at least this many pixels on either axis from the press
     * point; smaller moves are treated as a click, both while dragging and at release.
     */
    private static final int DRAG_THRESHOLD = 5;

    protected final JTabbedPane tabbedPane;
    protected final IFrameworkFacade frameworkFacade;
    protected final IComponentFacade componentFacade;

    protected IDockable draggedDockable;
    /**
     * -1 means no tab is being dragged; unregisterDraggedDockable restores this and the
     * start-point sentinels.
     */
    protected int draggedDockableIndex = -1;
    /**
     * Set only when the press hit a tab whose tab component is an IDockableHeader; drag and
     * release events do nothing without it.
     */
    protected boolean headerClicked;
    /**
     * Refreshed on every drag event, so the Ctrl state at the last drag before release decides
     * whether drop goes through cloneDockable.
     */
    protected boolean isControlDown;
    protected int draggingStartedAtX = -1;
    protected int draggingStartedAtY = -1;

    /** Tree under the mouse that accepts the dragged dockable, or null. */
    protected IDockableTree dockableTree;
    /**
     * Layered pane of the root pane of the tree last found under the mouse;
     * unregisterDraggedDockable does not reset it, so the painters are cleared on the last pane
     * found.
     */
    protected JLayeredPane layeredPane;
    /**
     * Area painted during the drag and used by drop; null at release means a drop into a tree does
     * nothing.
     */
    protected DockingArea dockingArea;
    /**
     * Components the cardinal painter returned, checked against the mouse in updateCurrentTree to
     * set cardinalFlag.
     */
    protected Map<Position, JComponent> cardinalComponents;
    /** True while the mouse is over one of the cardinal points. */
    protected boolean cardinalFlag;
    /**
     * Created lazily on the first drag outside every tree, hidden while over a tree and disposed
     * in finishDrag; its size and place become those of an undocked frame.
     */
    protected JWindow floatingWindow;

    public TabDockableDragger(JTabbedPane tabbedPane, IFrameworkFacade frameworkFacade, IComponentFacade componentFacade) {
        this.tabbedPane = tabbedPane;
        this.frameworkFacade = frameworkFacade;
        this.componentFacade = componentFacade;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        // State from an earlier press is dropped first, so a right-click or a press off a tab
        // leaves nothing to drag.
        unregisterDraggedDockable();
        if (!SwingUtilities.isLeftMouseButton(mouseEvent) || mouseEvent.isPopupTrigger()) {
            return;
        }
        int index = tabbedPane.indexAtLocation(mouseEvent.getX(), mouseEvent.getY());
        // Tabs whose tab component is not an IDockableHeader cannot be dragged.
        if (index < 0 || !(tabbedPane.getTabComponentAt(index) instanceof IDockableHeader)) {
            return;
        }
        draggedDockable = ((IDockableHeader) tabbedPane.getTabComponentAt(index)).getDockable();
        draggedDockableIndex = index;
        headerClicked = true;
        isControlDown = mouseEvent.isControlDown();
        draggingStartedAtX = mouseEvent.getX();
        draggingStartedAtY = mouseEvent.getY();
    }

    @Override
    public void mouseDragged(MouseEvent mouseEvent) {
        if (!SwingUtilities.isLeftMouseButton(mouseEvent) || !headerClicked || draggedDockable == null) {
            return;
        }
        // Example: a press at (10, 10) and a drag to (13, 14) gives deltas 3 and 4, both under 5,
        // so the event is ignored; a drag to (15, 10) gives a delta of 5 and starts the drag.
        if (Math.abs(mouseEvent.getX() - draggingStartedAtX) < DRAG_THRESHOLD
                && Math.abs(mouseEvent.getY() - draggingStartedAtY) < DRAG_THRESHOLD) {
            return;
        }
        isControlDown = mouseEvent.isControlDown();
        updateCurrentTree(mouseEvent);

        IDockingAreaController dockingAreaController = frameworkFacade.getDockingAreaController();
        ICardinalDockingAreaPainter cardinalPainter = componentFacade.getCardinalDockingAreaPainter();
        if (dockableTree != null) {
            // Cardinal points are painted only when the tree holds more than one dockable, and
            // again on each event so they follow the root component.
            if (dockableTree.getRootComponent() != null && dockableTree.getTreeDockablesCount() > 1) {
                cardinalComponents = cardinalPainter.paintComponents(layeredPane,
                        dockingAreaController.getCardinalPoints(layeredPane, dockableTree.getRootComponent()));
            } else {
                cardinalPainter.clearComponents(layeredPane);
            }
        }

        // Reset on each event so an area from an earlier mouse position is never dropped on.
        dockingArea = null;
        if (dockableTree == null) {
            clearCardinalPoints();
            clearDockingArea();
            // canUndock decides whether the preview appears outside every tree.
            if (canUndock(draggedDockable)) {
                showFloatingWindow(mouseEvent.getLocationOnScreen(), null, false);
            }
            return;
        }
        hideFloatingWindow();
        int tabIndex = tabbedPane.indexAtLocation(mouseEvent.getX(), mouseEvent.getY());
        // Over a tab of this same pane: that tab's bounds are the area, which mouseReleased turns
        // into a reorder.
        if (tabIndex != -1 && isInThisPane(mouseEvent)) {
            Rectangle tabBounds = tabbedPane.getUI().getTabBounds(tabbedPane, tabIndex);
            Point location = SwingUtilities.convertPoint(tabbedPane, tabBounds.getLocation(), layeredPane);
            dockingArea = new DockingArea(new Dimension(tabBounds.width, tabBounds.height + 1), location, Position.CENTER);
        } else if (dockableTree.isEmpty()) {
            Rectangle rectangle = dockableTree.getComponent().getVisibleRect();
            Point location = SwingUtilities.convertPoint(dockableTree.getComponent(), rectangle.getLocation(), layeredPane);
            dockingArea = new DockingArea(rectangle.getSize(), location, Position.CENTER);
        } else if (!dockableTree.isLocked()) {
            Component component = getComponentUnderMouse(mouseEvent);
            // A single-tab pane dragged over itself, away from the cardinal points, shows itself
            // as the area.
            if (component instanceof JTabbedPane && component == tabbedPane && tabbedPane.getTabCount() == 1 && !cardinalFlag) {
                paintSelf(tabbedPane);
            } else if (component instanceof JComponent) {
                // cardinalFlag makes the controller pick a side however far the mouse is from an
                // edge.
                dockingArea = dockingAreaController.getDockingArea(mouseEvent, layeredPane, (JComponent) component, cardinalFlag);
            }
        }
        IDockingAreaPainter painter = componentFacade.getDockingAreaPainter();
        if (dockingArea != null) {
            painter.paintComponent(layeredPane, dockingArea);
        } else {
            painter.clearComponent(layeredPane);
        }
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        if (mouseEvent.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(mouseEvent) || !headerClicked || draggedDockable == null) {
            finishDrag();
            return;
        }
        // Uses the same threshold as mouseDragged, so a press and release closer than 5 pixels on
        // both axes stays a click.
        boolean dragged = Math.abs(mouseEvent.getX() - draggingStartedAtX) >= DRAG_THRESHOLD
                || Math.abs(mouseEvent.getY() - draggingStartedAtY) >= DRAG_THRESHOLD;
        if (!dragged) {
            finishDrag();
            return;
        }
        // When no drag event found a tree, the tree is looked up again at the release point.
        if (dockableTree == null) {
            updateCurrentTree(mouseEvent);
        }
        IDockableTree target = dockableTree;
        int tabIndex = tabbedPane.indexAtLocation(mouseEvent.getX(), mouseEvent.getY());
        if (target != null && tabIndex != -1 && isInThisPane(mouseEvent)) {
            if (tabIndex != draggedDockableIndex) {
                List<IDockable> values = new ArrayList<>();
                for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                    // Requires every tab component of the pane to be an IDockableHeader.
                    IDockable dockable = ((IDockableHeader) tabbedPane.getTabComponentAt(i)).getDockable();
                    // Builds the new tab order. Example: tabs A, B, C, D with B (index 1) dropped
                    // on index 3 give A, C, D, B; D (index 3) dropped on index 1 gives A, D, B, C.
                    if (i == tabIndex && tabIndex < draggedDockableIndex) {
                        values.add(draggedDockable);
                    }
                    if (!dockable.equals(draggedDockable)) {
                        values.add(dockable);
                    }
                    if (i == tabIndex && tabIndex > draggedDockableIndex) {
                        values.add(draggedDockable);
                    }
                }
                target.rearrangeTab(values, tabIndex);
                target.render();
            }
        } else if (target != null && dockingArea != null) {
            drop(mouseEvent, target);
        } else if (target == null && canUndock(draggedDockable)) {
            if (floatingWindow == null) {
                // A release without drag events: the preview gives the new window its place and size.
                showFloatingWindow(mouseEvent.getLocationOnScreen(), null, false);
            }
            // The frame and its tree are created before the dockable leaves its tree, so the frame
            // takes the preview's size and place.
            IDockingFrame frame = createDockableWindow();
            // The content cannot be copied, so with Ctrl too the dockable moves out of its tree.
            removeDockableFromTree(draggedDockable, true);
            draggedDockable.render();
            frame.initFrame(draggedDockable);
            frame.setVisible(true);
        }
        // The target's layout snapshot is cleared after any release over a tree, a plain tab
        // reorder included.
        if (target != null) {
            frameworkFacade.getHistoryManager().clearLayoutSnapshot(target);
        }
        finishDrag();
    }

    private void drop(MouseEvent mouseEvent, IDockableTree target) {
        Component component = getComponentUnderMouse(mouseEvent);
        IDockable dockableUnderMouse = null;
        // Over a cardinal point, over nothing, or into an empty tree, the drop is at tree level,
        // so no dockable under the mouse is looked for.
        boolean treeLevel = cardinalFlag || component == null || target.isEmpty();
        if (!treeLevel) {
            if (component instanceof IDockable) {
                dockableUnderMouse = (IDockable) component;
            } else if (component instanceof JTabbedPane) {
                JTabbedPane pane = (JTabbedPane) component;
                // Over a pane, the drop lands next to the dockable of its selected tab.
                if (pane.getSelectedIndex() >= 0 && pane.getTabComponentAt(pane.getSelectedIndex()) instanceof IDockableHeader) {
                    dockableUnderMouse = ((IDockableHeader) pane.getTabComponentAt(pane.getSelectedIndex())).getDockable();
                }
            }
        }
        draggedDockable.setPosition(dockingArea.getPosition());
        IDockableTree source = getCurrentTreeForDockable(draggedDockable);
        // String.valueOf turns a null group into "null", so two trees without a group count as the
        // same window, and a null group cannot throw here; without a source tree the drop counts
        // as another window.
        boolean sameWindow = source != null && String.valueOf(target.getGroup()).equals(String.valueOf(source.getGroup()));
        if (dockableUnderMouse != null) {
            if (draggedDockable.equals(dockableUnderMouse)) {
                // Dropped on its own pane: the dockable is split out of its tabs at the side
                // chosen.
                target.extractDockableFromTab(draggedDockable, calculateDividerLocation(dockableUnderMouse, dockingArea));
            } else if (isControlDown) {
                cloneDockable(draggedDockable, dockableUnderMouse, target, dockingArea.getPosition());
            } else if (sameWindow) {
                // Within one window the source snapshot stays; the source is rendered at once only
                // when it is a different tree from the target.
                removeDockableFromTree(draggedDockable, false, !target.equals(source));
                target.placeDockable(dockableUnderMouse, draggedDockable, calculateDividerLocation(dockableUnderMouse, dockingArea));
            } else {
                // Another window: the source snapshot is cleared and the source rendered at once.
                removeDockableFromTree(draggedDockable, true, true);
                placeDockableToDifferentWindow(target, draggedDockable, dockableUnderMouse, dockingArea);
            }
        } else if (isControlDown) {
            cloneDockable(draggedDockable, null, target, dockingArea.getPosition());
        } else {
            // Tree-level drop: added at the chosen side with the fixed divider of
            // addDockableToDifferentWindow.
            removeDockableFromTree(draggedDockable, !sameWindow, !target.equals(source));
            addDockableToDifferentWindow(target, draggedDockable, dockingArea);
        }
        target.render();
    }

    /**
     * Whether the mouse is over this pane itself (events come in this pane's coordinates).
     */
    private boolean isInThisPane(MouseEvent mouseEvent) {
        Point point = SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(), tabbedPane);
        // A pane that is not showing never counts as under the mouse.
        return tabbedPane.isShowing() && tabbedPane.contains(point);
    }

    private void finishDrag() {
        // Clears the preview, area and cardinal points before the state, since their painters use
        // layeredPane, which the state reset keeps.
        clearFloatingWindow();
        clearDockingArea();
        clearCardinalPoints();
        unregisterDraggedDockable();
    }

    /**
     * Finds the tree under the mouse in the top-most window that shows one, keeping it only if it
     * accepts the dragged dockable. Also works out the layered pane and the cardinal flag.
     */
    protected void updateCurrentTree(MouseEvent e) {
        dockableTree = null;
        cardinalFlag = false;
        Point screen = e.getLocationOnScreen();
        // The window-order facade's windows come first; windows of registered trees missing from
        // it are appended after them, keeping the order the set was filled in.
        Set<Window> windows = new LinkedHashSet<>(DockingFramework.getInstance().getWindowOrderFacade().getWindows());
        for (IDockableTree tree : frameworkFacade.getDockableTrees()) {
            Window window = SwingUtilities.getWindowAncestor(tree.getComponent());
            if (window != null) {
                windows.add(window);
            }
        }
        // Only the first showing window that contains the point is searched; the break below
        // leaves the loop even when no tree in it matched, so windows underneath are never tried.
        for (Window window : windows) {
            if (!window.isShowing() || !window.getBounds().contains(screen)) {
                continue;
            }
            for (IDockableTree tree : frameworkFacade.getDockableTrees()) {
                JComponent treeComponent = tree.getComponent();
                if (!treeComponent.isShowing() || SwingUtilities.getWindowAncestor(treeComponent) != window) {
                    continue;
                }
                Point local = new Point(screen);
                SwingUtilities.convertPointFromScreen(local, treeComponent);
                // The first showing tree of that window under the mouse that canExport accepts
                // wins.
                if (treeComponent.contains(local) && canExport(draggedDockable, tree)) {
                    dockableTree = tree;
                    JRootPane rootPane = SwingUtilities.getRootPane(treeComponent);
                    layeredPane = rootPane == null ? null : rootPane.getLayeredPane();
                    break;
                }
            }
            break;
        }
        // A tree without a layered pane cannot show drop areas, so it is dropped too.
        if (dockableTree == null || layeredPane == null) {
            dockableTree = null;
            return;
        }
        // Uses the cardinal components painted by the previous drag event, so the flag lags one
        // event behind their painting.
        if (cardinalComponents != null) {
            for (JComponent cardinal : cardinalComponents.values()) {
                Point local = new Point(screen);
                SwingUtilities.convertPointFromScreen(local, cardinal);
                if (cardinal.getParent() != null && cardinal.contains(local)) {
                    cardinalFlag = true;
                    break;
                }
            }
        }
    }

    /**
     * The pane or dockable under the mouse within the current tree; the tree's root component
     * when the mouse is over a cardinal point.
     */
    protected Component getComponentUnderMouse(MouseEvent e) {
        if (dockableTree == null) {
            return null;
        }
        if (cardinalFlag) {
            return dockableTree.getRootComponent();
        }
        Point local = new Point(e.getLocationOnScreen());
        JComponent treeComponent = dockableTree.getComponent();
        SwingUtilities.convertPointFromScreen(local, treeComponent);
        Component component = SwingUtilities.getDeepestComponentAt(treeComponent, local.x, local.y);
        // Walks up from the deepest component to the nearest IDockable or JTabbedPane below the
        // tree component; null when there is none.
        while (component != null && component != treeComponent) {
            if (component instanceof IDockable || component instanceof JTabbedPane) {
                return component;
            }
            component = component.getParent();
        }
        return null;
    }

    /**
     * A single-tab pane dragged over itself: the whole pane is the area, so a drop changes nothing.
     */
    protected void paintSelf(JTabbedPane pane) {
        Rectangle rectangle = pane.getVisibleRect();
        Point location = SwingUtilities.convertPoint(pane, rectangle.getLocation(), layeredPane);
        dockingArea = new DockingArea(rectangle.getSize(), location, Position.CENTER);
    }

    protected boolean isContainerVisible(JComponent container) {
        return container.isShowing() && !container.getVisibleRect().isEmpty();
    }

    /**
     * Shows a small window with the dragged tab's title at the given screen point.
     */
    protected void showFloatingWindow(Point screenLocation, Component relativeTo, boolean fromTree) {
        // Built once per drag and only moved on later calls.
        if (floatingWindow == null) {
            floatingWindow = new JWindow(SwingUtilities.getWindowAncestor(tabbedPane));
            String title = draggedDockable.getHeader() == null ? "" : draggedDockable.getHeader().getTitle();
            JLabel label = new JLabel(title, SwingConstants.CENTER);
            label.setBorder(BorderFactory.createEtchedBorder());
            floatingWindow.getContentPane().add(label, BorderLayout.CENTER);
            Dimension size = draggedDockable.getContent() == null ? new Dimension(300, 200) : draggedDockable.getContent().getSize();
            // Clamped to 200 to 400 wide and 150 to 300 high: content of 800x100 gives 400x150,
            // and no content gives 300x200.
            floatingWindow.setSize(Math.max(200, Math.min(400, size.width)), Math.max(150, Math.min(300, size.height)));
        }
        floatingWindow.setLocation(screenLocation);
        if (!floatingWindow.isVisible()) {
            floatingWindow.setVisible(true);
        }
    }

    protected void hideFloatingWindow() {
        // Only hidden, so the same window can show again when the mouse leaves the tree.
        if (floatingWindow != null) {
            floatingWindow.setVisible(false);
        }
    }

    protected void clearFloatingWindow() {
        if (floatingWindow != null) {
            // Disposed and nulled, so the next drag builds a new preview with its own title and
            // size.
            floatingWindow.dispose();
            floatingWindow = null;
        }
    }

    protected void clearDockingArea() {
        componentFacade.getDockingAreaPainter().clearComponent(layeredPane);
        dockingArea = null;
    }

    protected void clearCardinalPoints() {
        componentFacade.getCardinalDockingAreaPainter().clearComponents(layeredPane);
        cardinalComponents = null;
        cardinalFlag = false;
    }

    /**
     * Leaves layeredPane, the cardinal components and the preview alone; mousePressed calls only
     * this, so the painters are cleared by finishDrag's other steps.
     */
    protected void unregisterDraggedDockable() {
        draggedDockable = null;
        draggedDockableIndex = -1;
        headerClicked = false;
        isControlDown = false;
        draggingStartedAtX = -1;
        draggingStartedAtY = -1;
        dockableTree = null;
    }

    protected IDockableTree getCurrentTreeForDockable(IDockable dockable) {
        // The tree is looked up by the dockable's id, so a dockable with a null id has no tree to
        // leave.
        return frameworkFacade.getTreeForDockable(dockable.getID());
    }

    protected void removeDockableFromTree(IDockable dockable, boolean toOtherWindow) {
        // Renders the source at once, for moves to another tree.
        removeDockableFromTree(dockable, toOtherWindow, true);
    }

    /**
     * Takes the dockable out of its tree; renderSource draws that tree at once (needed when the
     * dockable goes to another tree, which renders only itself).
     */
    protected void removeDockableFromTree(IDockable dockable, boolean toOtherWindow, boolean renderSource) {
        IDockableTree source = getCurrentTreeForDockable(dockable);
        // A dockable in no tree is left as it is.
        if (source == null) {
            return;
        }
        source.removeDockable(dockable, renderSource);
        // The source's layout snapshot is cleared only for a move to another window.
        if (toOtherWindow) {
            frameworkFacade.getHistoryManager().clearLayoutSnapshot(source);
        }
    }

    protected void placeDockableToDifferentWindow(IDockableTree target, IDockable dockable, IDockable dockableUnderMouse, DockingArea area) {
        target.placeDockable(dockableUnderMouse, dockable, calculateDividerLocation(dockableUnderMouse, area));
    }

    protected void addDockableToDifferentWindow(IDockableTree target, IDockable dockable, DockingArea area) {
        Position position = area.getPosition();
        // LEFT and TOP get 0.3; every other side, CENTER included, gets 0.7.
        double divider = position == Position.LEFT || position == Position.TOP ? 0.3 : 0.7;
        target.addDockable(dockable, position, divider);
    }

    /**
     * The framework cannot copy a dockable's content, so a Ctrl-drop moves the dockable to the
     * target like a plain drop.
     */
    protected void cloneDockable(IDockable dockable, IDockable dockableUnderMouse, IDockableTree target, Position position) {
        IDockableTree source = getCurrentTreeForDockable(dockable);
        // The source snapshot is cleared when there is no source or its group differs from the
        // target's, and the source is rendered at once when it is a different tree.
        removeDockableFromTree(dockable, source == null || !String.valueOf(source.getGroup()).equals(String.valueOf(target.getGroup())),
                !target.equals(source));
        dockable.setPosition(position);
        if (dockableUnderMouse != null && !dockableUnderMouse.equals(dockable)) {
            // Next to a dockable the divider is a fixed 0.5, not worked out from the area.
            target.placeDockable(dockableUnderMouse, dockable, 0.5);
        } else {
            target.addDockable(dockable, position, position == Position.LEFT || position == Position.TOP ? 0.3 : 0.7);
        }
    }

    /**
     * Share of the left/top part when dropping next to a dockable: the drop area's share of the
     * dockable's size on its side.
     */
    protected double calculateDividerLocation(IDockable dockableUnderMouse, DockingArea area) {
        // Measures the dockable itself when it is a component, otherwise its content.
        Component target = dockableUnderMouse instanceof Component ? (Component) dockableUnderMouse : dockableUnderMouse.getContent();
        if (target == null || area == null) {
            return 0.5;
        }
        double share;
        if (area.getPosition() == Position.LEFT || area.getPosition() == Position.RIGHT) {
            share = target.getWidth() == 0 ? 0.5 : area.getSize().width / (double) target.getWidth();
        } else {
            share = target.getHeight() == 0 ? 0.5 : area.getSize().height / (double) target.getHeight();
        }
        // Example: a LEFT area 150 wide over a dockable 400 wide gives 0.375; a RIGHT area of the
        // same size gives 1 - 0.375 = 0.625; an area 20 wide gives 0.05, clamped to 0.1.
        share = Math.max(0.1, Math.min(0.9, share));
        return area.getPosition() == Position.LEFT || area.getPosition() == Position.TOP ? share : 1 - share;
    }

    protected boolean canExport(IDockable dockable, IDockableTree tree) {
        // Returns true for every dockable and tree in this class, so every tree under the mouse is
        // accepted.
        return true;
    }

    protected boolean canUndock(IDockable dockable) {
        // Returns true for every dockable in this class, so any tab may be undocked.
        return true;
    }

    /**
     * A plain frame with a tree of its own for an undocked tab.
     */
    protected IDockingFrame createDockableWindow() {
        final IDockableTree tree = frameworkFacade.createDockableTree();
        final JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.setContentPane(tree.getComponent());
        // Takes the preview's size when there is one, otherwise 400x300.
        frame.setSize(floatingWindow != null ? floatingWindow.getSize() : new Dimension(400, 300));
        if (floatingWindow != null) {
            frame.setLocation(floatingWindow.getLocation());
        }
        // The new tree gets a group named after this frame, which drop and cloneDockable compare
        // with the source's group.
        tree.setGroup("frame_" + System.identityHashCode(frame));
        frame.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                // Unregisters the tree once the frame is disposed, so updateCurrentTree no longer
                // searches it.
                frameworkFacade.unregisterDockableTree(tree);
            }
        });
        // Registering the frame puts it among the ordered windows that updateCurrentTree searches
        // first.
        DockingFramework.getInstance().getWindowOrderFacade().add(frame);
        return new IDockingFrame() {
            @Override
            public void initFrame(IDockable dockable) {
                tree.addDockable(dockable);
                tree.render();
                // The frame gets a null title when the dockable has no header.
                frame.setTitle(dockable.getHeader() == null ? null : dockable.getHeader().getTitle());
            }

            @Override
            public void setVisible(boolean visible) {
                frame.setVisible(visible);
            }

            @Override
            public JFrame getFrame() {
                return frame;
            }
        };
    }
}
