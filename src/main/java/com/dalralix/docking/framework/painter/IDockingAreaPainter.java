package com.dalralix.docking.framework.painter;

import com.dalralix.docking.framework.dockingarea.DockingArea;

import javax.swing.JLayeredPane;

/**
 * Shows where a dragged dockable would land.
 */
public interface IDockingAreaPainter {

    void paintComponent(JLayeredPane layeredPane, DockingArea dockingArea);

    void clearComponent(JLayeredPane layeredPane);
}
