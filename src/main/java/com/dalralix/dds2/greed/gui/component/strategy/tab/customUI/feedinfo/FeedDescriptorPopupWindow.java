package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JWindow;

/**
 * The drop-down of a feed descriptor box: the descriptor panel shown under the box, following it
 * when its window moves.
 */
class FeedDescriptorPopupWindow extends JWindow {

    private static final long serialVersionUID = 1L;

    FeedDescriptorPopupWindow(Window owner, FeedDescriptorBox box, FeedDescriptorPanel panel) {
        super(owner);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
        updateLocation(box);
    }

    /** Puts the window under the box's left edge. */
    void updateLocation(Component box) {
        if (box.isShowing()) {
            Point location = box.getLocationOnScreen();
            setLocation(location.x, location.y + box.getHeight());
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            pack();
        }
        super.setVisible(visible);
    }
}
