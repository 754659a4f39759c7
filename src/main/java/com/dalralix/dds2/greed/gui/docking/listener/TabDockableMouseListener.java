/*
 * Handles mouse input on a tabbed pane of dockable tabs: a popup-trigger or right click opens the
 * tab header's popup menu, and a middle click closes the tab. A press records the target dockable
 * in one of two fields, and the matching release acts only if it still lands on the same
 * dockable's tab; both fields are then cleared. Every event is first converted into the tabbed
 * pane's coordinates, so tab index lookups work even when the listener is attached to a child
 * component.
 */
package com.dalralix.dds2.greed.gui.docking.listener;

import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.header.DefaultDockableHeader;
import com.dalralix.docking.framework.header.IDockableHeader;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Listener for showing popup for docking tabs.
 */
public class TabDockableMouseListener extends MouseAdapter {
    /**
     * Set on a right or popup-trigger press and consumed by maybeShowPopup or cleared on release.
     */
    private IDockable dockableToPopup;
    /**
     * Set on a middle press; the tab is closed only if the middle release hits a tab whose header
     * holds this same dockable.
     */
    private IDockable dockableToClose;
    private JTabbedPane tabbedPane;

    public TabDockableMouseListener(JTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {

        mouseEvent = getConvertedMouseEvent(mouseEvent);

        final boolean popupTrigger = mouseEvent.isPopupTrigger();
        final int indexAtLocation = tabbedPane.indexAtLocation(mouseEvent.getX(), mouseEvent.getY());
        //to prevent popup showing when left button was pressed - just ignore this event
        if (!popupTrigger && SwingUtilities.isLeftMouseButton(mouseEvent) && indexAtLocation != -1) {
            return;
        }

        // A press outside the tab strip is handled only when it hits the selected tab's content;
        // clicks on other children are ignored.
        if (indexAtLocation == -1 && tabbedPane.getSelectedComponent() != getComponentAt(tabbedPane, mouseEvent.getX(), mouseEvent.getY())) {
            return;
        }

        if (popupTrigger || SwingUtilities.isRightMouseButton(mouseEvent)) {
            int selectedIndex;
            // A right click on the content area targets the selected tab's header.
            if (indexAtLocation == -1) {
                selectedIndex = tabbedPane.getSelectedIndex();
            } else {
                selectedIndex = indexAtLocation;
            }

            Component tabComponentAt = tabbedPane.getTabComponentAt(selectedIndex);
            // Tabs whose header component is not a dockable header are ignored.
            if (!(tabComponentAt instanceof IDockableHeader)) {
                return;
            }

            IDockableHeader header = (IDockableHeader) tabComponentAt;
            dockableToPopup = header.getDockable();
            // On platforms where the press is the popup trigger, the menu opens here; otherwise
            // the recorded dockable waits for the release.
            maybeShowPopup(mouseEvent);
        } else if (SwingUtilities.isMiddleMouseButton(mouseEvent)) {
            // Middle click only closes when it lands on a tab, never on content.
            if (indexAtLocation == -1) {
                return;
            }

            Component tabComponentAt = tabbedPane.getTabComponentAt(indexAtLocation);
            if (!(tabComponentAt instanceof IDockableHeader)) {
                return;
            }

            IDockableHeader header = (IDockableHeader) tabComponentAt;
            dockableToClose = header.getDockable();
        }
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        mouseEvent = getConvertedMouseEvent(mouseEvent);

        boolean popupTrigger = mouseEvent.isPopupTrigger();
        // A left release cancels any pending popup or close, so a later release cannot act on
        // stale state.
        if (!popupTrigger && SwingUtilities.isLeftMouseButton(mouseEvent)) {
            //To prevent popup when left button was pressed
            clearPopupDockable();
            clearCloseDockable();
            return;
        }

        // A pending popup takes precedence over a pending close.
        if (dockableToPopup != null) {
            maybeShowPopup(mouseEvent);
        } else if (dockableToClose != null) {
            int indexAtLocation = tabbedPane.indexAtLocation(mouseEvent.getX(), mouseEvent.getY());
            if (SwingUtilities.isMiddleMouseButton(mouseEvent) && indexAtLocation != -1) {
                Component tabComponentAt = tabbedPane.getTabComponentAt(indexAtLocation);
                if (!(tabComponentAt instanceof IDockableHeader)) {
                    return;
                }

                // The close runs only for a default header whose dockable matches the one pressed,
                // so a press and release on different tabs does nothing.
                IDockableHeader header = (IDockableHeader) tabComponentAt;
                //fugly way to get mouse event happened on the tab
                if (dockableToClose.equals(header.getDockable()) && header instanceof DefaultDockableHeader) {
                    ((DefaultDockableHeader) header).doCloseAction();
                }
            }
            clearCloseDockable();
        }
        // Both pending states end here, whatever action was taken.
        clearPopupDockable();
        clearCloseDockable();
    }

    private void clearPopupDockable() {
        dockableToPopup = null;
    }

    private void clearCloseDockable() {
        dockableToClose = null;
    }

    /**
     * Does nothing unless a dockable was recorded and the event is a popup trigger; after the
     * attempt, the recorded dockable is cleared whether or not a menu was shown.
     */
    private void maybeShowPopup(MouseEvent mouseEvent) {
        mouseEvent = getConvertedMouseEvent(mouseEvent);

        //fugly way to get mouse event happened on the tab
        if (dockableToPopup != null) {
            int indexAtLocation = tabbedPane.indexAtLocation(mouseEvent.getX(), mouseEvent.getY());
            if (mouseEvent.isPopupTrigger()) {
                int selectedIndex;
                if (indexAtLocation == -1) {
                    selectedIndex = tabbedPane.getSelectedIndex();
                } else {
                    selectedIndex = indexAtLocation;
                }

                Component tabComponentAt = tabbedPane.getTabComponentAt(selectedIndex);
                if (!(tabComponentAt instanceof IDockableHeader)) {
                    return;
                }

                IDockableHeader header = (IDockableHeader) tabComponentAt;
                // Shows the menu only for a default header that still belongs to the dockable
                // recorded on press.
                if (dockableToPopup.equals(header.getDockable()) && header instanceof DefaultDockableHeader) {
                    //show header's popup menu if such exist.
                    if (header.getTabbedPopupMenu() != null && tabbedPane.contains(mouseEvent.getX(), mouseEvent.getY())) {
                        int x = mouseEvent.getX();
                        // Offsets y by the header's top edge; for a click at y = 30 on a header
                        // whose bounds start at y = 5, the menu opens at y = 25.
                        int y = mouseEvent.getY() - header.getComponent().getBounds().y;
                        header.getTabbedPopupMenu().show(tabbedPane, x, y);

                    }
                }
                clearPopupDockable();
            }
        }
    }

    private MouseEvent getConvertedMouseEvent(MouseEvent e) {
        // Events that already come from the tabbed pane are returned unchanged, so converting
        // again is harmless.
        if (e.getComponent().equals(tabbedPane)) {
            return e;
        }
        return SwingUtilities.convertMouseEvent(e.getComponent(), e, tabbedPane);
    }

    /**
     * Returns the first showing child, in child order, that contains the point after shifting it
     * into the child's coordinates, or null if none does; for a child at (10, 20), the point (15,
     * 25) is tested as (5, 5).
     */
    protected Component getComponentAt(Container parent, int x, int y){
        for (Component c : parent.getComponents()){
            if(c.isShowing() && c.contains(x - c.getX(), y - c.getY())){
                return c;
            }
        }
        return null;
    }
}
