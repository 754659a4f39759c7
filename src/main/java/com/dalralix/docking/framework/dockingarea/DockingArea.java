/*
 * Value object for one drop target: size, top-left location and side are kept in final fields, and
 * the bounds are rebuilt from them on demand.
 */
package com.dalralix.docking.framework.dockingarea;

import com.dalralix.docking.framework.dockable.Position;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Where a dragged dockable would land: a rectangle (in layered-pane coordinates) and the side.
 */
public class DockingArea {

    private final Dimension size;
    private final Point location;
    private final Position position;

    public DockingArea(Dimension size, Point location, Position position) {
        this.size = size;
        this.location = location;
        this.position = position;
    }

    public Dimension getSize() {
        return size;
    }

    public Position getPosition() {
        return position;
    }

    public Rectangle getBounds() {
        // Builds a fresh Rectangle on each call, so a caller may change it without touching this
        // area.
        return new Rectangle(location, size);
    }
}
