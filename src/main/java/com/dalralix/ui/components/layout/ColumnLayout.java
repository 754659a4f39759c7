/*
 * Layout manager that stacks visible components down a column at their preferred sizes and starts
 * a new column to the right when the next component would pass the bottom inset. Each column is as
 * wide as the widest component placed in it, and columns are hgap apart. The preferred size asks
 * for a single column, so the container's actual height decides how many columns appear.
 */
package com.dalralix.ui.components.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays components out top to bottom in columns: a column is filled down to the container's height
 * before the next one starts to its right. Columns are as wide as their widest component.
 */
public class ColumnLayout implements LayoutManager {

    /**
     * hgap is the space between columns; vgap is added below each component.
     */
    private final int hgap;
    private final int vgap;

    public ColumnLayout() {
        // Defaults to 10 pixels between columns and 2 pixels between rows.
        this(10, 2);
    }

    public ColumnLayout(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    @Override
    public void layoutContainer(Container parent) {
        // Holding the tree lock keeps the component list and sizes stable while they are placed.
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int maxY = parent.getHeight() - insets.bottom;
            int x = insets.left;
            int y = insets.top;
            int columnWidth = 0;
            for (Component c : parent.getComponents()) {
                // Hidden components take no space and do not count toward a column's width.
                if (!c.isVisible()) {
                    continue;
                }
                Dimension size = c.getPreferredSize();
                // The check y > insets.top keeps a component taller than the container in the
                // current column instead of opening an empty one. Example: height 100, no insets,
                // vgap 2 and components 40 high: they go at y 0 and 42; the third would end at 124
                // > 100, so it starts a new column at the top, shifted by the first column's width
                // plus 10.
                if (y > insets.top && y + size.height > maxY) {
                    x += columnWidth + hgap;
                    y = insets.top;
                    columnWidth = 0;
                }
                c.setBounds(x, y, size.width, size.height);
                y += size.height + vgap;
                columnWidth = Math.max(columnWidth, size.width);
            }
        }
    }

    /**
     * One column of everything; the container's height then decides the columns.
     */
    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int width = 0;
            int height = 0;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    Dimension size = c.getPreferredSize();
                    width = Math.max(width, size.width);
                    // vgap is counted after the last component as well, so the height is one vgap
                    // more than the components need.
                    height += size.height + vgap;
                }
            }
            return new Dimension(insets.left + width + insets.right, insets.top + height + insets.bottom);
        }
    }

    /**
     * The minimum is the largest minimum width and height of any single visible component plus
     * insets: room for one component.
     */
    @Override
    public Dimension minimumLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int width = 0;
            int height = 0;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    width = Math.max(width, c.getMinimumSize().width);
                    height = Math.max(height, c.getMinimumSize().height);
                }
            }
            return new Dimension(insets.left + width + insets.right, insets.top + height + insets.bottom);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }
}
