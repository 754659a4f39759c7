package com.dalralix.dds2.greed.gui.component.tree.listeners;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Fills a menu with instrument items each time it opens and empties it when it closes, so every
 * showing lists the current instruments; a click runs {@link #getActionListener()} with the
 * instrument name as action command.
 */
public abstract class CurrencyMenuListener extends CurrencyEventListener<MenuEvent> implements MenuListener {

    @Override
    public void menuSelected(MenuEvent e) {
        if (e.getSource() instanceof JMenu) {
            populateMenu((JMenu) e.getSource(), getInstruments(), getActionListener());
        }
    }

    @Override
    public void menuDeselected(MenuEvent e) {
        removeAllItems(e);
    }

    @Override
    public void menuCanceled(MenuEvent e) {
        removeAllItems(e);
    }
}
