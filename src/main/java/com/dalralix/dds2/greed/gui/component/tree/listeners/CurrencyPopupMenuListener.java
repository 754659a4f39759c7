/*
 * Builds a popup's instrument items each time it is about to appear and clears them when it hides
 * or is cancelled, so every opening reflects current state. Subclasses supply the action listener
 * attached to the items.
 */
package com.dalralix.dds2.greed.gui.component.tree.listeners;

import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.util.GuiUtils;

import java.awt.Point;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public abstract class CurrencyPopupMenuListener extends CurrencyEventListener<PopupMenuEvent> implements PopupMenuListener {

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Events from any other source are ignored.
        if (!(e.getSource() instanceof JPopupMenu)) {
            return;
        }
        final JPopupMenu popup = (JPopupMenu) e.getSource();

        populateMenu(popup, getInstruments(), getActionListener());

        // Only a CommonPopup carries a desired location. The adjustment runs after populating, so
        // it sees the popup with its items.
        if (!(popup instanceof CommonPopup)) {
            return;
        }
        final CommonPopup commonPopup = (CommonPopup) popup;

        Point point = GuiUtils.adjustPopupLocationToFitScreen(popup, commonPopup.getDesiredLocationX(), commonPopup.getDesiredLocationY());
        commonPopup.setLocation(point.x, point.y);
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        removeAllItems(e);
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        removeAllItems(e);
    }

}
