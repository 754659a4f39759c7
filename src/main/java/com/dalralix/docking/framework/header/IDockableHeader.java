package com.dalralix.docking.framework.header;

import com.dalralix.docking.framework.dockable.IDockable;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * The tab component of a dockable: title, popup menu and a link back to its dockable.
 */
public interface IDockableHeader {

    String getTitle();

    void setTitle(String title);

    JPopupMenu getTabbedPopupMenu();

    void setTabbedPopupMenu(JPopupMenu popupMenu);

    IDockable getDockable();

    void setDockable(IDockable dockable);

    /**
     * Lays out the header's parts again.
     */
    void render();

    /**
     * Lets the user give the dockable a new title.
     */
    void doRenameAction();

    /**
     * The Swing component shown as the tab.
     */
    Component getComponent();
}
