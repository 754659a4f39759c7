/*
 * Shows one small marker for each side given in cardinalPoints on the drag layer of a layered
 * pane, reusing each side's component across calls while the pane stays the same. Moving to
 * another pane first removes all markers from the old one. paintComponents sizes each marker to
 * its DockingArea bounds and returns a copy of the side-to-component map; clearComponents takes
 * every marker off.
 */
package com.dalralix.docking.framework.painter;

import com.dalralix.docking.framework.dockable.Position;
import com.dalralix.docking.framework.dockingarea.DockingArea;

import java.awt.Color;
import java.awt.Graphics;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * Small squares at the middle of each edge of the tree, on the window's drag layer.
 */
public class CardinalDockingAreaPainter implements ICardinalDockingAreaPainter {

    private static final Color FILL = new Color(70, 130, 220, 160);

    private final Map<Position, JComponent> shown = new EnumMap<>(Position.class);
    private JLayeredPane shownOn;

    @Override
    public Map<Position, JComponent> paintComponents(JLayeredPane layeredPane, Map<Position, DockingArea> cardinalPoints) {
        // clearComponents works on shownOn rather than its argument, so the markers leave the pane
        // they were put on; on the first call shownOn is null and only the map is emptied.
        if (shownOn != layeredPane) {
            clearComponents(shownOn);
            shownOn = layeredPane;
        }
        for (Map.Entry<Position, DockingArea> entry : cardinalPoints.entrySet()) {
            JComponent component = shown.get(entry.getKey());
            if (component == null) {
                component = new JComponent() {
                    @Override
                    protected void paintComponent(Graphics g) {
                        g.setColor(FILL);
                        g.fillRect(0, 0, getWidth(), getHeight());
                    }
                };
                shown.put(entry.getKey(), component);
                layeredPane.add(component, JLayeredPane.DRAG_LAYER);
            }
            component.setBounds(entry.getValue().getBounds());
        }
        layeredPane.repaint();
        return new EnumMap<>(shown);
    }

    @Override
    public void clearComponents(JLayeredPane layeredPane) {
        if (shownOn != null) {
            for (JComponent component : shown.values()) {
                shownOn.remove(component);
            }
            shownOn.repaint();
        }
        shown.clear();
        shownOn = null;
    }
}
