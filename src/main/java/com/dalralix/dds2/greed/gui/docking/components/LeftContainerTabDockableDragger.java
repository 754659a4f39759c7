/*
 * Handles dragging a dockable by its tab header, extending the parent dragger so that a dockable
 * whose content belongs to the LEFT container can be dropped onto the left form's content panel
 * even when no dockable tree is under the mouse. mouseDragged waits until the mouse has moved at
 * least 5 pixels, calls updateCurrentTree, and then paints cardinal points and a target area, or
 * shows a floating window. The target can be a tab, a spot inside the tree, or the exported left
 * panel. mouseReleased reads the fields that dragging left behind (dockableTree,
 * containerToExport, dockingArea, layeredPane) to pick the action. It can reorder tabs, place, add
 * or clone the dockable in a tree, add it to the left dockable tree, or open it in a new window.
 * It then clears every painted hint and the history snapshot.
 */
package com.dalralix.dds2.greed.gui.docking.components;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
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
import com.dalralix.docking.framework.storage.history.IHistoryManager;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class LeftContainerTabDockableDragger extends ClientTabDockableDragger {

    /**
     * Reset to null at the start of every updateCurrentTree call. It is set only when no tree is
     * under the mouse, the dragged content's container type is LEFT, and the mouse is inside the
     * visible left content panel. Dragging paints the whole panel as a CENTER area, and a release
     * there adds the dockable to the left dockable tree.
     */
    protected JComponent containerToExport = null;

    public LeftContainerTabDockableDragger(
            JTabbedPane tabbedPane,
            IFrameworkFacade frameworkFacade,
            IComponentFacade componentFacade
    ) {
        super(tabbedPane, frameworkFacade, componentFacade);
    }

    @Override
    public void mouseDragged(
            MouseEvent mouseEvent
    ) {
        // A drag is handled only with the left button, after a header press, and while a dockable
        // is registered as dragged.
        if (!SwingUtilities.isLeftMouseButton(mouseEvent)) {
            return;
        }
        if (!headerClicked) {
            return;
        }
        if (draggedDockable == null) {
            return;
        }

        // we should check were mouse dragged more than 5 pixels
        if ((draggingStartedAtX > -1) && (draggingStartedAtY > -1)) {
            //noinspection OverlyComplexArithmeticExpression
            final int movedByX = Math.abs(mouseEvent.getX() - draggingStartedAtX);
            final int movedByY = Math.abs(mouseEvent.getY() - draggingStartedAtY);
            // With a start point of (10,10), an event at (13,14) is ignored, while one at (15,10)
            // moves 5 on X and goes on to paint.
            if ((movedByX < 5) && (movedByY < 5)) {
                return;
            }
        } else {
            // A start coordinate of -1 means no start point has been recorded yet. The first drag
            // event only records the point, so nothing is painted until a later event passes the 5
            // pixel threshold.
            draggingStartedAtX = mouseEvent.getX();
            draggingStartedAtY = mouseEvent.getY();
            return;
        }

        // This must run before any painting, because it can swap layeredPane for the left panel's
        // ancestor and it resets containerToExport.
        updateCurrentTree(mouseEvent);

        // create cardinal points if user wants to undock dockable
        if (dockableTree != null) {
            IDockingAreaController dockingAreaController = frameworkFacade.getDockingAreaController();
            ICardinalDockingAreaPainter cardinalDockingAreaPainter = componentFacade.getCardinalDockingAreaPainter();
            // Cardinal points are shown only when the tree has a root and holds more than one
            // dockable. A tree with a single dockable has its points cleared instead.
            if ((dockableTree.getRootComponent() != null) && (dockableTree.getTreeDockablesCount() > 1)) {
                Map<Position, DockingArea> cardinalPoints = dockingAreaController.getCardinalPoints(layeredPane, dockableTree.getRootComponent());
                cardinalComponents = cardinalDockingAreaPainter.paintComponents(layeredPane, cardinalPoints);
            } else {
                cardinalDockingAreaPainter.clearComponents(layeredPane);
            }
        }

        // select appropriate docking area
        IDockingAreaController dockingAreaController = frameworkFacade.getDockingAreaController();
        IDockingAreaPainter dockingAreaPainter = componentFacade.getDockingAreaPainter();

        // Returns -1 when the event point hits no tab, which sends control to the tree or
        // container branches below.
        int tabIndex = tabbedPane.indexAtLocation(mouseEvent.getX(), mouseEvent.getY());

        // paint docking area for the case when we're over tab
        if (dockableTree != null) {
            if (tabIndex != -1) {
                Rectangle tabBounds = tabbedPane.getUI().getTabBounds(tabbedPane, tabIndex);
                Dimension tabBoundsSize = tabBounds.getSize();
                // The target is one pixel taller than the tab bounds.
                Dimension dockingAreaSize = new Dimension(tabBoundsSize.width, tabBoundsSize.height + 1);
                Point tabBoundsLocation = tabBounds.getLocation();
                Point tabbedPaneLocation = tabbedPane.getLocationOnScreen();

                // The tabbed pane's screen origin is moved into layeredPane coordinates, and the
                // tab bounds (relative to the pane) are added to it. For example, a pane at
                // (100,50) in the layered pane with a tab at (20,0) gives an area at (120,50).
                SwingUtilities.convertPointFromScreen(tabbedPaneLocation, layeredPane);

                Point dockingAreaLocation = new Point(tabbedPaneLocation.x + tabBoundsLocation.x, tabbedPaneLocation.y + tabBoundsLocation.y);

                hideFloatingWindow();

                dockingArea = new DockingArea(dockingAreaSize, dockingAreaLocation, Position.CENTER);
            }
            // paint docking area for the case when we're over tree
            else {
                Point mouseLocation = mouseEvent.getLocationOnScreen();
                SwingUtilities.convertPointFromScreen(mouseLocation, dockableTree.getComponent());

                if (dockableTree.getComponent().contains(mouseLocation)) {
                    hideFloatingWindow();

                    // An empty tree accepts the dockable over its whole visible rectangle as a
                    // single CENTER area, with no cardinal points.
                    if (dockableTree.isEmpty()) {
                        clearCardinalPoints();
                        clearDockingArea();

                        Rectangle rectangle = dockableTree.getComponent().getVisibleRect();
                        Point location = SwingUtilities.convertPoint(dockableTree.getComponent(), rectangle.getLocation(), layeredPane);
                        dockingArea = new DockingArea(rectangle.getSize(), location, Position.CENTER);
                    } else if (!dockableTree.isLocked()) {
                        Component component = getComponentUnderMouse(mouseEvent);

                        if (component != null) {
                            // Hovering over the event's own tabbed pane when it holds a single tab
                            // calls paintSelf. Any other component asks the controller for an
                            // area, honouring cardinalFlag.
                            if ((component instanceof JTabbedPane) && (component.equals(mouseEvent.getComponent()))) {
                                JTabbedPane tabbedPane = (JTabbedPane)component;
                                if (tabbedPane.getTabCount() == 1) {
                                    paintSelf(tabbedPane);
                                } else {
                                    dockingArea = dockingAreaController.getDockingArea(mouseEvent, layeredPane, (JComponent)component, cardinalFlag);
                                }
                            } else {
                                dockingArea = dockingAreaController.getDockingArea(mouseEvent, layeredPane, (JComponent)component, cardinalFlag);
                            }
                        }
                    }
                } else {
                    // Outside the tree, the floating window appears only for dockables that
                    // canUndock allows. mouseLocation is still in tree coordinates here, so it is
                    // converted back to screen coordinates before showing.
                    if (canUndock(draggedDockable)) {
                        SwingUtilities.convertPointToScreen(mouseLocation, dockableTree.getComponent());

                        showFloatingWindow(mouseLocation, dockableTree.getComponent(), true);
                        clearCardinalPoints();
                        clearDockingArea();
                    }
                }
            }
        } else {
            // With no tree but an exported left panel, the panel's whole visible rectangle becomes
            // a CENTER target.
            if (containerToExport != null) {
                hideFloatingWindow();
                clearCardinalPoints();
                clearDockingArea();

                Rectangle rectangle = containerToExport.getVisibleRect();
                Point location = SwingUtilities.convertPoint(containerToExport, rectangle.getLocation(), layeredPane);
                dockingArea = new DockingArea(rectangle.getSize(), location, Position.CENTER);
            } else {
                if (canUndock(draggedDockable)) {
                    showFloatingWindow(mouseEvent.getLocationOnScreen(), null, false);
                    clearCardinalPoints();
                    clearDockingArea();
                }
            }
        }

        // dockingArea is a field kept between events. Paths that assign nothing, such as a locked
        // tree, repaint the area computed on an earlier event.
        if (dockingArea != null) {
            dockingAreaPainter.paintComponent(layeredPane, dockingArea);
        }
    }

    @Override
    protected void updateCurrentTree(MouseEvent e) {
        // Cleared before the parent runs so that a panel found on an earlier event never survives
        // into this one.
        containerToExport = null;

        super.updateCurrentTree(e);

        // The left panel is looked up only when the parent found no tree and a dockable is being
        // dragged.
        if ((dockableTree != null) || (draggedDockable == null)) {
            return;
        }
        else {
            // The dragged dockable must be a ClientDockable for this cast to work. Only content
            // whose container type is LEFT can be exported.
            if (!ContainerType.LEFT.equals(((ClientDockable) draggedDockable).getContent().getContainerType())){
                return;
            }
        }

        // let's export left form container
        ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        JComponent contentPanel = layoutManager.getLeftContainerController().getContentPanel();

        Point mouseLocation = e.getLocationOnScreen();
        SwingUtilities.convertPointFromScreen(mouseLocation, contentPanel);
        // The panel becomes the target only if the mouse is inside it and isContainerVisible
        // accepts it.
        if (contentPanel.contains(mouseLocation)) {
            if (isContainerVisible(contentPanel)) {
                containerToExport = contentPanel;
                // layeredPane is replaced by the panel's own layered-pane ancestor so that later
                // painting uses that pane's coordinates. If there is no such ancestor,
                // IllegalArgumentException is thrown.
                layeredPane = (JLayeredPane)SwingUtilities.getAncestorOfClass(JLayeredPane.class, contentPanel);

                if (layeredPane == null) {
                    throw new IllegalArgumentException("Layered Pane shouldn't be null");
                }
            }
        }
    }

    @Override
    public void mouseReleased(
            MouseEvent mouseEvent
    ) {
        // A popup trigger, a non-left button or a release without a header press cancels the drag.
        // It clears the visuals and forgets the dockable, but headerClicked is reset only on the
        // normal path at the end.
        if (mouseEvent.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(mouseEvent) || !headerClicked) {
            clearFloatingWindow();
            clearDockingArea();
            clearCardinalPoints();

            unregisterDraggedDockable();

            draggedDockable = null;
            return;
        }
        if (draggedDockable == null) {
            return;
        }
        // If dragging never resolved a target (for example when the mouse stayed under the 5 pixel
        // threshold), the target is looked up now. dockingArea may then be unset, which blocks
        // most drops below.
        if ((dockableTree == null) && (containerToExport == null)) {
            updateCurrentTree(mouseEvent);
        }

        int tabIndex = tabbedPane.indexAtLocation(mouseEvent.getX(), mouseEvent.getY());

        if ((tabIndex != -1) && (dockableTree != null)) {
            // Dropping a tab onto itself changes nothing.
            if (tabIndex == draggedDockableIndex) {
                clearDockingArea();
                clearCardinalPoints();

                unregisterDraggedDockable();

                draggedDockable = null;

                return;
            }

            if (draggedDockable == null) {
                System.out.println("WARNING!!! DRAGGED DOCKABLE IS NULL");

                return;
            }

            // we should rearrange all tabs
            int tabCount = tabbedPane.getTabCount();
            List<IDockable> tabbedValues = new ArrayList<IDockable>(tabCount);
            for (int i = 0; i < tabCount; i++) {
                // Every tab component must be an IDockableHeader for this cast to work.
                IDockableHeader header = (IDockableHeader)tabbedPane.getTabComponentAt(i);
                IDockable dockable = header.getDockable();

                // The dragged dockable is put before the target tab when moving left and after it
                // when moving right. With tabs A B C D, dragging B (1) onto tab 3 gives A C D B,
                // and dragging D (3) onto tab 1 gives A D B C.
                if ((tabIndex == i) && (tabIndex < draggedDockableIndex)) {
                    tabbedValues.add(draggedDockable);
                }

                if (!dockable.equals(draggedDockable)) {
                    tabbedValues.add(header.getDockable());
                }

                if ((tabIndex == i) && (tabIndex > draggedDockableIndex)) {
                    tabbedValues.add(draggedDockable);
                }
            }

            dockableTree.rearrangeTab(tabbedValues, tabIndex);
            dockableTree.render();
        } else {
            if (dockableTree != null) {
                Point mouseLocation = mouseEvent.getLocationOnScreen();
                SwingUtilities.convertPointFromScreen(mouseLocation, dockableTree.getComponent());

                if (dockableTree.getComponent().contains(mouseLocation)) {
                    IDockable dockableUnderMouse = null;
                    Component component = getComponentUnderMouse(mouseEvent);

                    // A component is accepted unless it is the tree's root while the tree holds
                    // more than one dockable and that root is not a JTabbedPane. In that excluded
                    // case the drop falls to the edge-of-tree branch below.
                    if ((component != null) && (!dockableTree.getRootComponent().equals(component) || (dockableTree.getTreeDockablesCount() <= 1) || (dockableTree.getRootComponent() instanceof JTabbedPane))) {
                        if (component instanceof IDockable) {
                            dockableUnderMouse = (IDockable)component;
                        } else if (component instanceof JTabbedPane) {
                            JTabbedPane tabbedPane = (JTabbedPane) component;

                            // For a tabbed pane, the target is the dockable of the selected tab,
                            // not necessarily the tab under the cursor.
                            int selectedIndex = tabbedPane.getSelectedIndex();
                            IDockableHeader header = (IDockableHeader)tabbedPane.getTabComponentAt(selectedIndex);

                            dockableUnderMouse = header.getDockable();
                        }

                        // A drop needs a docking area painted during the drag. Without one,
                        // nothing is placed here, although the tree is still rendered.
                        if ((dockableUnderMouse != null) && (draggedDockable != null) && (dockingArea != null)) {
                            draggedDockable.setPosition(dockingArea.getPosition());

                            // The dragged dockable being the one under the mouse means it sits in
                            // the hovered tab group, so it is pulled out of the tabs with a 0.5
                            // split.
                            if (draggedDockable.equals(dockableUnderMouse)) { // that's tabbed moving
                                // try to place it to tab
                                dockableTree.extractDockableFromTab(draggedDockable, 0.5);
                            } else if (!isControlDown) {
                                // The tree groups decide whether the source and the target are in
                                // the same window.
                                boolean sameWindow = dockableTree.getGroup().equals(getCurrentTreeForDockable(draggedDockable).getGroup());

                                if (sameWindow) {
                                    // determine current tree for dockable, so later we'll know if this tree is empty now
                                    IDockableTree dockableTreeDragged = getCurrentTreeForDockable(draggedDockable);
                                    // The last flag is true only when the source tree differs from
                                    // the target tree.
                                    removeDockableFromTree(draggedDockable, !sameWindow, !dockableTree.equals(dockableTreeDragged));

                                    dockableTree.placeDockable(dockableUnderMouse, draggedDockable, calculateDividerLocation(dockableUnderMouse, dockingArea));
                                } else {
                                    // When the window differs, both removal flags are true and
                                    // placement goes through placeDockableToDifferentWindow.
                                    removeDockableFromTree(draggedDockable, !sameWindow, true);

                                    placeDockableToDifferentWindow(dockableTree, draggedDockable, dockableUnderMouse, dockingArea);
                                }
                            } else {
                                // With Ctrl held, a clone is placed and the original stays where
                                // it was.
                                cloneDockable(draggedDockable, dockableUnderMouse, dockableTree, dockingArea.getPosition());
                            }
                        }
                    } else if ((draggedDockable != null) && (dockingArea != null)) {
                        boolean sameWindow = dockableTree.getGroup().equals(getCurrentTreeForDockable(draggedDockable).getGroup());

                        if (!isControlDown) {
                            removeDockableFromTree(draggedDockable, !sameWindow);

                            if (sameWindow) {
                                // The divider is 0.3 for LEFT and TOP drops and 0.7 for every
                                // other position, so a RIGHT drop gives 0.7.
                                double dividerLocation = (dockingArea.getPosition() != Position.LEFT) && (dockingArea.getPosition() != Position.TOP) ? 0.7 : 0.3;
                                dockableTree.addDockable(draggedDockable, dockingArea.getPosition(), dividerLocation);
                            } else {
                                addDockableToDifferentWindow(dockableTree, draggedDockable, dockingArea);
                            }
                        } else {
                            cloneDockable(draggedDockable, null, dockableTree, dockingArea.getPosition());
                        }
                    }
                } else if (canUndock(draggedDockable)) {
                    // A release outside the tree opens the dockable in a new window, if canUndock
                    // allows it.
                    IDockingFrame dockableWindow = createDockableWindow();

                    // The content cannot be copied, so with Ctrl too the dockable moves out of its tree.
                    removeDockableFromTree(draggedDockable, true);

                    // The dockable is rendered before the frame is initialised with it.
                    draggedDockable.render();

                    dockableWindow.initFrame(draggedDockable);
                    dockableWindow.setVisible(true);
                }

                // The target tree is rendered after any of the actions above, including when
                // nothing was placed.
                dockableTree.render();
            } else {
                if (containerToExport != null) {
                    Point mouseLocation = mouseEvent.getLocationOnScreen();
                    SwingUtilities.convertPointFromScreen(mouseLocation, containerToExport);

                    if (containerToExport.contains(mouseLocation)) {
                        if ((draggedDockable != null) && (dockingArea != null)) {
                            draggedDockable.setPosition(dockingArea.getPosition());

                            ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                            // Assigning the field means the history snapshot cleared at the end
                            // belongs to the left tree.
                            dockableTree = layoutManager.getLeftDockableTree();
                            if (!isControlDown) {
                                boolean sameWindow = dockableTree.getGroup().equals(getCurrentTreeForDockable(draggedDockable).getGroup());

                                if (sameWindow) {
                                    // determine current tree for dockable, so later we'll know if this tree is empty now
                                    IDockableTree dockableTreeDragged = getCurrentTreeForDockable(draggedDockable);
                                    // The last flag is true only when the dockable came from a
                                    // tree other than the left tree.
                                    removeDockableFromTree(draggedDockable, !sameWindow, !dockableTree.equals(dockableTreeDragged));

                                    dockableTree.addDockable(draggedDockable);
                                    // The left container controller is rendered before the tree
                                    // itself.
                                    layoutManager.getLeftContainerController().render();
                                    dockableTree.render();
                                } else {
                                    removeDockableFromTree(draggedDockable, !sameWindow, true);

                                    dockableTree.addDockable(draggedDockable);
                                    layoutManager.getLeftContainerController().render();
                                    dockableTree.render();
                                }
                            } else {
                                cloneDockable(draggedDockable, null, dockableTree, dockingArea.getPosition());
                                layoutManager.getLeftContainerController().render();
                                dockableTree.render();
                            }
                        }
                    }
                } else if (canUndock(draggedDockable)) {
                    // When there is no tree and no exported panel, the dockable goes into a new
                    // window, as for a release outside a tree.
                    IDockingFrame dockableWindow = createDockableWindow();

                    // The content cannot be copied, so with Ctrl too the dockable moves out of its tree.
                    removeDockableFromTree(draggedDockable, true);

                    draggedDockable.render();

                    dockableWindow.initFrame(draggedDockable);
                    dockableWindow.setVisible(true);
                }
            }
        }

        clearFloatingWindow();
        clearDockingArea();
        clearCardinalPoints();

        IHistoryManager historyManager = frameworkFacade.getHistoryManager();
        // The snapshot is cleared for whatever tree the field holds after the drop.
        historyManager.clearLayoutSnapshot(dockableTree);

        unregisterDraggedDockable();

        draggedDockable = null;
        // Only this path resets headerClicked, so the next drag needs a fresh header press.
        headerClicked = false;
    }
}
