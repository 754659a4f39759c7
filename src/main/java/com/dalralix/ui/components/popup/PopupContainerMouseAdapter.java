package com.dalralix.ui.components.popup;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the popup of an {@link IPopupContainer} on the popup trigger (pressed on some systems,
 * released on others).
 */
public class PopupContainerMouseAdapter extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    protected void maybeShowPopup(MouseEvent e) {
        Component component = e.getComponent();
        if (!e.isPopupTrigger() || !(component instanceof IPopupContainer)) {
            return;
        }
        CommonPopup popup = ((IPopupContainer) component).getPopup();
        if (popup != null && component.isShowing()) {
            popup.show(component, e.getX(), e.getY());
            e.consume();
        }
    }
}
