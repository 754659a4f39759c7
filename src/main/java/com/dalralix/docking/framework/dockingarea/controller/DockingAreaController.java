/*
 * Turns a mouse position over a component into a drop area, using distance to the nearest edge as
 * a share of the size, and places four fixed 24-pixel cardinal targets at the edge midpoints of a
 * tree's root. All results are in the layered pane's coordinates.
 */
package com.dalralix.docking.framework.dockingarea.controller;

import com.dalralix.docking.framework.dockable.Position;
import com.dalralix.docking.framework.dockingarea.DockingArea;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * Edge bands of a quarter of the width/height pick a side; the middle picks CENTER.
 */
public class DockingAreaController implements IDockingAreaController {

    static final int CARDINAL_SIZE = 24;
    private static final double EDGE_SHARE = 0.25;

    @Override
    public DockingArea getDockingArea(MouseEvent mouseEvent, JLayeredPane layeredPane, JComponent component, boolean cardinal) {
        Point p = SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(), component);
        // Clamping to 1 keeps a zero-size component from dividing by zero below.
        int w = Math.max(1, component.getWidth());
        int h = Math.max(1, component.getHeight());
        double fx = p.x / (double) w;
        double fy = p.y / (double) h;
        Position position;
        // Distance to the closest edge as a share of the size, e.g. a 200x200 component with the
        // mouse at (40, 100) gives 0.2, so a side is chosen; at (100, 100) it gives 0.5, so
        // CENTER.
        double nearestEdge = Math.min(Math.min(fx, 1 - fx), Math.min(fy, 1 - fy));
        if (!cardinal && nearestEdge > EDGE_SHARE) {
            position = Position.CENTER;
        } else if (nearestEdge == fx) {
            position = Position.LEFT;
        } else if (nearestEdge == 1 - fx) {
            position = Position.RIGHT;
        } else if (nearestEdge == fy) {
            position = Position.TOP;
        } else {
            position = Position.BOTTOM;
        }
        Point origin = SwingUtilities.convertPoint(component, 0, 0, layeredPane);
        switch (position) {
            case LEFT:
                return new DockingArea(new Dimension(w / 2, h), origin, position);
            case RIGHT:
                // The right half gets w - w / 2, so an odd width is fully covered: w = 201 gives a
                // left half of 100 and a right half of 101, starting 100 pixels in.
                return new DockingArea(new Dimension(w - w / 2, h), new Point(origin.x + w / 2, origin.y), position);
            case TOP:
                return new DockingArea(new Dimension(w, h / 2), origin, position);
            case BOTTOM:
                return new DockingArea(new Dimension(w, h - h / 2), new Point(origin.x, origin.y + h / 2), position);
            default:
                return new DockingArea(new Dimension(w, h), origin, position);
        }
    }

    @Override
    public Map<Position, DockingArea> getCardinalPoints(JLayeredPane layeredPane, Component rootComponent) {
        // Holds only the four sides, never CENTER.
        Map<Position, DockingArea> points = new EnumMap<>(Position.class);
        Point origin = SwingUtilities.convertPoint(rootComponent, 0, 0, layeredPane);
        int w = rootComponent.getWidth();
        int h = rootComponent.getHeight();
        Dimension size = new Dimension(CARDINAL_SIZE, CARDINAL_SIZE);
        int half = CARDINAL_SIZE / 2;
        // Example: a 400x300 root at origin (0, 0) puts LEFT at (0, 138) and RIGHT at (376, 138),
        // each 24x24.
        points.put(Position.LEFT, new DockingArea(size, new Point(origin.x, origin.y + h / 2 - half), Position.LEFT));
        points.put(Position.RIGHT, new DockingArea(size, new Point(origin.x + w - CARDINAL_SIZE, origin.y + h / 2 - half), Position.RIGHT));
        points.put(Position.TOP, new DockingArea(size, new Point(origin.x + w / 2 - half, origin.y), Position.TOP));
        points.put(Position.BOTTOM, new DockingArea(size, new Point(origin.x + w / 2 - half, origin.y + h - CARDINAL_SIZE), Position.BOTTOM));
        return points;
    }
}
