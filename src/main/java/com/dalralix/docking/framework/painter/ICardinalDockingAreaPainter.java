package com.dalralix.docking.framework.painter;

import com.dalralix.docking.framework.dockable.Position;
import com.dalralix.docking.framework.dockingarea.DockingArea;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * Shows the tree-level drop targets at the edges of a tree.
 */
public interface ICardinalDockingAreaPainter {

    /**
     * @return the component shown for each side, to hit-test the mouse against
     */
    Map<Position, JComponent> paintComponents(JLayeredPane layeredPane, Map<Position, DockingArea> cardinalPoints);

    void clearComponents(JLayeredPane layeredPane);
}
