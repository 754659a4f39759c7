package com.dalralix.ui.components.popup;

/**
 * Told when a menu's popup is about to be shown or hidden.
 */
public interface MenuWillBecomeVisibleListener {

    void menuWillBecomeVisible(boolean becomesVisible);
}
