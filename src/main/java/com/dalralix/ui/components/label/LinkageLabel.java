/*
 * Draws connector lines that join the centres of linked components: one bar along the label and
 * one tick for each component. Painting uses only components that are currently showing, and it
 * needs at least two of them. The bar's position and the tick length also fix the label's size
 * across the bar, while the size along the bar is left to the superclass.
 */
package com.dalralix.ui.components.label;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class LinkageLabel extends CommonLabel {

    /**
     * Array order does not matter, because centre coordinates are sorted before drawing.
     */
    private JComponent[] linkedComponents;
    
    private boolean horizontal;
    private boolean leftToRight;
    /**
     * The distance from the label's top edge (horizontal) or left edge (vertical) to the bar.
     */
    private int offset;
    /**
     * The length of each tick drawn from the bar towards one of the components.
     */
    private int length;
    
    public LinkageLabel(boolean horizontal, boolean leftToRight, int offset, int length) {
        this(null, horizontal, leftToRight, offset, length);
    }
    
    public LinkageLabel(JComponent componentFrom, JComponent componentTo, boolean horizontal, boolean leftToRight, int offset, int length) {
        this(new JComponent[] {componentFrom, componentTo}, horizontal, leftToRight, offset, length);
    }

    
    public LinkageLabel(JComponent[] linkedComponents, boolean horizontal, boolean leftToRight, int offset, int length) {
        super();
        this.linkedComponents = linkedComponents;
        this.horizontal = horizontal;
        this.leftToRight = leftToRight;
        this.offset = offset;
        this.length = length;
        
        // Lines use the foreground colour, so this key lets them follow theme changes.
        setLafPropertyForeground("CommonBorder.focusedColor");
    }

    
    public void setLinkedComponents(JComponent[] linkedComponents) {
        this.linkedComponents = linkedComponents;
        repaint();
    }
    
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        if (linkedComponents == null) {
            return;
        }
        
        // Only components on screen take part, so hiding one component shortens the bar at once.
        JComponent[] visibleComponents = Arrays.stream(linkedComponents)
            .filter(Component::isShowing)
            .toArray(JComponent[]::new);
        
        if (visibleComponents.length < 2) {
            return;
        }

        if (horizontal) {
            paintHorizontal(visibleComponents, graphics);
        } else {
            paintVertical(visibleComponents, graphics);
        }
    }

    /**
     * Each centre is converted into this label's coordinates, and then the values are sorted so
     * the bar runs from the smallest to the largest. For example, components at x 10 (width 20)
     * and x 100 (width 40) give centres 20 and 120.
     */
    protected void paintHorizontal(JComponent[] visibleComponents, Graphics graphics) {
        int[] xCoords = new int[visibleComponents.length];
        int last = xCoords.length - 1;
        for (int i = 0; i < visibleComponents.length; i++) {
            JComponent linkedComponent = visibleComponents[i];
            if (linkedComponent.isVisible() && linkedComponent.isShowing()) {
                xCoords[i] = SwingUtilities.convertPoint(linkedComponent, new Point(), this).x + linkedComponent.getWidth()/2;
            }
        }
        
        Arrays.sort(xCoords);
        
        // The copy keeps the colour change away from the caller's graphics and is disposed at the
        // end.
        Graphics g = graphics.create();
        int y1 = offset;
        // Ticks point away from the top edge when the component orientation matches leftToRight,
        // and towards it otherwise. With offset 3 and length 5, that gives y2 = 8 or y2 = -2.
        int y2 = getComponentOrientation().isLeftToRight() == leftToRight ? offset + length : offset - length;
        
        g.setColor(getForeground());
        g.drawLine(xCoords[0], y1, xCoords[last], y1);
        
        for (int x : xCoords) {
            g.drawLine(x, y1, x, y2);
        }
        
        g.dispose();
    }
    
    /**
     * This mirrors paintHorizontal with the axes swapped: a vertical bar at x = offset and
     * horizontal ticks at each centre y.
     */
    protected void paintVertical(JComponent[] visibleComponents, Graphics graphics) {
        int[] yCoords = new int[visibleComponents.length];
        int last = yCoords.length - 1;
        for (int i = 0; i < visibleComponents.length; i++) {
            JComponent linkedComponent = visibleComponents[i];
            yCoords[i] = SwingUtilities.convertPoint(linkedComponent, new Point(), this).y + linkedComponent.getHeight()/2;
        }
        
        Arrays.sort(yCoords);
        
        Graphics g = graphics.create();
        int x1 = offset;
        // With offset 3 and length 5, ticks end at x = 8 when the orientations match, and at x =
        // -2 otherwise.
        int x2 = getComponentOrientation().isLeftToRight() == leftToRight ? offset + length : offset - length;
        
        g.setColor(getForeground());
        g.drawLine(x1, yCoords[0], x1, yCoords[last]);
        
        for (int y : yCoords) {
            g.drawLine(x1, y, x2, y);
        }
        
        g.dispose();
    }

    /* (non-Javadoc)
     * @see java.awt.Component#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize() {
        // The cross-axis size is offset*2 + length, so offset 3 and length 5 gives 11 pixels. The
        // other dimension comes from the superclass.
        if (horizontal) {
            return new Dimension(super.getPreferredSize().width, offset*2 + length);
        }
        return new Dimension(offset*2 + length, super.getPreferredSize().height);
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#getMinimumSize()
     */
    @Override
    public Dimension getMinimumSize() {
        // The minimum and maximum use the same fixed cross-axis size, so layouts cannot stretch or
        // squeeze the label across the bar.
        if (horizontal) {
            return new Dimension(super.getMinimumSize().width, offset*2 + length);
        }
        return new Dimension(offset*2 + length, super.getMinimumSize().height);
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#getMaximumSize()
     */
    @Override
    public Dimension getMaximumSize() {
        if (horizontal) {
            return new Dimension(super.getMaximumSize().width, offset*2 + length);
        }
        return new Dimension(offset*2 + length, super.getMaximumSize().height);
    }
    
}
