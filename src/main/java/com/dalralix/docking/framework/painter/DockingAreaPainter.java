/*
 * Keeps one translucent, bordered component and moves it onto the drag layer of whichever layered
 * pane it is asked to paint on, sized to the given area's bounds. clearComponent takes it off
 * again.
 */
package com.dalralix.docking.framework.painter;

import com.dalralix.docking.framework.dockingarea.DockingArea;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * A translucent rectangle on the drag layer of the window.
 */
public class DockingAreaPainter implements IDockingAreaPainter {

    private static final Color FILL = new Color(70, 130, 220, 70);

    private final JComponent area = new JComponent() {
        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(FILL);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    };
    private JLayeredPane shownOn;

    public DockingAreaPainter() {
        area.setBorder(BorderFactory.createLineBorder(new Color(70, 130, 220), 2));
    }

    @Override
    public void paintComponent(JLayeredPane layeredPane, DockingArea dockingArea) {
        // Adding happens only when the pane changes, so repeated calls during one drag just move
        // and resize the same component.
        if (shownOn != layeredPane) {
            clearComponent(shownOn);
            layeredPane.add(area, JLayeredPane.DRAG_LAYER);
            shownOn = layeredPane;
        }
        area.setBounds(dockingArea.getBounds());
        layeredPane.repaint();
    }

    @Override
    public void clearComponent(JLayeredPane layeredPane) {
        // Removes it from the pane recorded at paint time; the argument is not consulted.
        if (shownOn != null) {
            shownOn.remove(area);
            shownOn.repaint();
            shownOn = null;
        }
    }
}
