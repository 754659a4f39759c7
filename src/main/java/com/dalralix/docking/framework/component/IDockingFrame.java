package com.dalralix.docking.framework.component;

import com.dalralix.docking.framework.dockable.IDockable;

import javax.swing.JFrame;

/**
 * A window that takes a dockable dragged out of every tree.
 */
public interface IDockingFrame {

    void initFrame(IDockable dockable);

    void setVisible(boolean visible);

    JFrame getFrame();
}
