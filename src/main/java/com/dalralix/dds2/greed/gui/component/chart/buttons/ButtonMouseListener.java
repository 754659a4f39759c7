package com.dalralix.dds2.greed.gui.component.chart.buttons;

import com.dalralix.ui.components.popup.CommonPopup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Opens a popup menu from a toolbar button (e.g. the instrument chooser under "add instrument"):
 * a left click on the enabled button shows the popup under it, a second click closes it. A given
 * listener replaces how the popup is shown; it gets the button's mouse events instead.
 */
public class ButtonMouseListener extends MouseAdapter {

    private final AbstractButton button;

    private final CommonPopup popupMenu;

    private final MouseListener delegate;

    /** Set when a press closed the open popup, so the following release does not reopen it. */
    private boolean closedByPress;

    public ButtonMouseListener(AbstractButton button, CommonPopup popupMenu) {
        this(button, popupMenu, null);
    }

    public ButtonMouseListener(AbstractButton button, CommonPopup popupMenu, MouseListener delegate) {
        this.button = button;
        this.popupMenu = popupMenu;
        this.delegate = delegate;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        closedByPress = popupMenu.isVisible();
        if (closedByPress) {
            popupMenu.setVisible(false);
        }
        if (delegate != null && !closedByPress) {
            delegate.mousePressed(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (closedByPress || !button.isEnabled() || !SwingUtilities.isLeftMouseButton(e)) {
            closedByPress = false;
            return;
        }
        if (delegate != null) {
            delegate.mouseReleased(e);
        } else {
            popupMenu.show(button, 0, button.getHeight());
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (delegate != null) {
            delegate.mouseEntered(e);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (delegate != null) {
            delegate.mouseExited(e);
        }
    }
}
