package com.dalralix.dds2.greed.gui.docking.popup;

/**
 * Brings popup items up to date (visible, enabled, checked) just before the popup shows.
 */
public interface RefreshAction {

    void refresh();
}
