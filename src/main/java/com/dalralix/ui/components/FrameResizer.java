/*
 * Turns mouse actions over the root pane into window resizing. mouseMoved picks a resize mode from
 * the pointer's distance to the right and bottom edges and shows the matching cursor. mousePressed
 * records the screen point and the window bounds, but only when a mode is active. Each
 * mouseDragged then sets a new size from the offset since the press. Only width and height change,
 * so the window's top-left corner stays where it is.
 */
package com.dalralix.ui.components;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Lets the user resize a window by dragging its right and bottom edges (and the corner between
 * them), also when the window has no frame decorations of its own.
 */
public class FrameResizer extends MouseAdapter {

    /**
     * Width in pixels of the sensitive band. With an 800-pixel-wide root pane, x from 795 counts
     * as the right edge.
     */
    private static final int EDGE = 5;

    private final JRootPane rootPane;
    private int cursorType = Cursor.DEFAULT_CURSOR;
    private Point dragStart;
    private Rectangle startBounds;

    public FrameResizer(RootPaneContainer container) {
        this.rootPane = container.getRootPane();
        rootPane.addMouseListener(this);
        rootPane.addMouseMotionListener(this);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        boolean right = e.getX() >= rootPane.getWidth() - EDGE;
        boolean bottom = e.getY() >= rootPane.getHeight() - EDGE;
        cursorType = right && bottom ? Cursor.SE_RESIZE_CURSOR
            : right ? Cursor.E_RESIZE_CURSOR : bottom ? Cursor.S_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR;
        rootPane.setCursor(Cursor.getPredefinedCursor(cursorType));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (dragStart == null) {
            rootPane.setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Window window = SwingUtilities.getWindowAncestor(rootPane);
        if (cursorType != Cursor.DEFAULT_CURSOR && window != null) {
            dragStart = e.getLocationOnScreen();
            startBounds = window.getBounds();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        dragStart = null;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Window window = SwingUtilities.getWindowAncestor(rootPane);
        if (dragStart == null || window == null) {
            return;
        }
        Point now = e.getLocationOnScreen();
        Dimension min = window.getMinimumSize();
        int width = startBounds.width;
        int height = startBounds.height;
        // S_RESIZE keeps the start width, E_RESIZE keeps the start height, and SE changes both.
        // Dragging 30 pixels right from a width of 800 gives 830, never less than the window's
        // minimum size.
        if (cursorType != Cursor.S_RESIZE_CURSOR) {
            width = Math.max(min.width, startBounds.width + now.x - dragStart.x);
        }
        if (cursorType != Cursor.E_RESIZE_CURSOR) {
            height = Math.max(min.height, startBounds.height + now.y - dragStart.y);
        }
        window.setSize(width, height);
        window.validate();
    }
}
