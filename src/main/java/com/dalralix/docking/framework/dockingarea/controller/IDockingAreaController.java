package com.dalralix.docking.framework.dockingarea.controller;

import com.dalralix.docking.framework.dockable.Position;
import com.dalralix.docking.framework.dockingarea.DockingArea;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * Works out drop areas from the mouse position.
 */
public interface IDockingAreaController {

    /**
     * The area of the component the mouse is over: a half on the side near the mouse, or the whole
     * component (CENTER) in its middle. With cardinal set the side is taken however far the mouse is.
     */
    DockingArea getDockingArea(MouseEvent mouseEvent, JLayeredPane layeredPane, JComponent component, boolean cardinal);

    /**
     * Small targets at the middle of each edge of the root component, for docking at tree level.
     */
    Map<Position, DockingArea> getCardinalPoints(JLayeredPane layeredPane, Component rootComponent);
}
