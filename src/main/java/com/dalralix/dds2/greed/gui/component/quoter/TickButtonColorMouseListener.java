package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.dds2.greed.gui.docking.popup.DockablePopupMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the tick button colour-mode popup on a right click (the platform's popup trigger) over a
 * tick button, volume label or the day range / sentiment bars.
 */
public class TickButtonColorMouseListener extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    /** The builder that fills the popup; subclasses may add their own items through it. */
    protected TickButtonColorPopupBuilder createBuilder() {
        return new TickButtonColorPopupBuilder();
    }

    protected void maybeShowPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        DockablePopupMenu popupMenu = new DockablePopupMenu();
        createBuilder().fill(popupMenu);
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
}
