/*
 * Limits a sub-menu to a window of MAX_VISIBLE_ITEMS items by hiding all others. Opening the popup
 * resets the window to the top, and wheel events on the popup shift the window and repack the
 * popup to fit.
 */
package com.dalralix.ui.components.popup;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Sub-menu that shows at most {@link #MAX_VISIBLE_ITEMS} items at a time; the mouse wheel over
 * its popup scrolls through the others.
 */
public class ScrollableMenu extends CommonMenu {

    private static final long serialVersionUID = 1L;

    public static final int MAX_VISIBLE_ITEMS = 15;

    private int firstVisible;

    public ScrollableMenu() {
        super();
        JPopupMenu popup = getPopupMenu();
        popup.addMouseWheelListener(this::scroll);
        popup.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // Each opening starts again at the first item.
                firstVisible = 0;
                showWindow();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    private void scroll(MouseWheelEvent e) {
        int count = getMenuComponentCount();
        // Clamped to 0..count-15: with 20 items and firstVisible 3, a rotation of 4 gives min(5,
        // 7) = 5; with 15 or fewer items the result is always 0.
        int newFirst = Math.max(0, Math.min(count - MAX_VISIBLE_ITEMS, firstVisible + e.getWheelRotation()));
        if (newFirst != firstVisible) {
            firstVisible = newFirst;
            showWindow();
            // Repacks so the popup's size follows the newly visible items.
            getPopupMenu().pack();
        }
        e.consume();
    }

    /**
     * Shows the items from the first visible one on, hides the rest.
     */
    private void showWindow() {
        Component[] items = getMenuComponents();
        for (int i = 0; i < items.length; i++) {
            // With firstVisible 5, items 5 to 19 are shown.
            items[i].setVisible(i >= firstVisible && i < firstVisible + MAX_VISIBLE_ITEMS);
        }
    }
}
