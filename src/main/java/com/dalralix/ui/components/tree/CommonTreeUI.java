/*
 * Tree UI that can leave out the lines joining nodes. Only the horizontal and vertical legs are
 * affected, so expand and collapse handles still paint. When the UI is installed, the lines take
 * the theme's border colour.
 */
package com.dalralix.ui.components.tree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

/**
 * Tree UI whose connecting lines between nodes can be switched off.
 */
public class CommonTreeUI extends BasicTreeUI {

    private boolean drawTreeLines = true;

    public void setDrawTreeLines(boolean drawTreeLines) {
        this.drawTreeLines = drawTreeLines;
        // The tree field is null until the UI is installed, so a flag set earlier simply takes
        // effect at the first paint.
        if (tree != null) {
            tree.repaint();
        }
    }

    public boolean isDrawTreeLines() {
        return drawTreeLines;
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        // This is read only at install time, so a later theme change does not recolour the lines
        // unless the UI is installed again.
        Color lines = UIManager.getColor("CommonBorder.lineColor");
        if (lines != null) {
            setHashColor(lines);
        }
    }

    @Override
    protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds,
            TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
        // Both leg methods check the same flag, so horizontal and vertical lines appear or vanish
        // together.
        if (drawTreeLines) {
            super.paintHorizontalPartOfLeg(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
        }
    }

    @Override
    protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, TreePath path) {
        if (drawTreeLines) {
            super.paintVerticalPartOfLeg(g, clipBounds, insets, path);
        }
    }
}
