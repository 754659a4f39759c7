/*
 * Swing border that reserves a band on one side of a component for a single icon and paints the
 * icon inside it, optionally over a filled rectangle. The shorter constructors all chain down to
 * the seven-argument one. Where they are not given, the extra gaps default to zero, the side to
 * LEFT and the background to null. getBorderInsets widens the chosen side by the icon's width or
 * height, and paintBorder then places the icon within that band, shifted by the border's origin.
 */
package com.dalralix.ui.components.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * Simple border with icon.
 */
public class IconBorder implements Border, UIResource {
   
    /**
     * Selects which inset grows by the icon's size and where paintBorder positions the icon.
     */
    public static enum Position {
        TOP,
        LEFT,
        BOTTOM,
        RIGHT
    }
    
    /**
     * Its width and height are read again on every insets and paint call.
     */
    private final Icon icon;
    
    /**
     * Extra gaps added to the insets, on top of the icon's size on the chosen side.
     */
    private final int top;
    
    private final int left;
    
    private final int bottom;
    
    private final int right;
    
    private final Position position;
    
    /**
     * When null, no rectangle is filled behind the icon.
     */
    private Color background;
    
    /**
     * Create border with icon at left side.
     * 
     * @param icon
     */
    public IconBorder(Icon icon) {
        this(icon, Position.LEFT);
    }
    
    /**
     * Create border with icon.
     *  
     * @param icon
     * @param position
     */
    public IconBorder(Icon icon, Position position) {
        this(icon, 0, 0, 0, 0, position);
    }
    
    /**
     * Create border with icon.
     *  
     * @param icon
     * @param position
     * @param background
     */
    public IconBorder(Icon icon, Position position, Color background) {
        this(icon, 0, 0, 0, 0, position, background);
    }
    
    /**
     * Create border with icon at left side.
     * 
     * @param icon
     * @param top
     * @param left
     * @param bottom
     * @param right
     */
    public IconBorder(Icon icon, int top, int left, int bottom, int right) {
        this(icon, top, left, bottom, right, Position.LEFT);
    }
    
    /**
     * Create border with icon.
     * 
     * @param icon
     * @param top
     * @param left
     * @param bottom
     * @param right
     * @param position
     */
    public IconBorder(Icon icon, int top, int left, int bottom, int right, Position position) {
        this(icon, top, left, bottom, right, position, null);
    }
    
    /**
     * Create border with icon.
     * 
     * @param icon
     * @param top
     * @param left
     * @param bottom
     * @param right
     * @param position
     * @param background
     */
    public IconBorder(Icon icon, int top, int left, int bottom, int right, Position position, Color background) {
        this.icon = icon;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.position = position;
        this.background = background;
    }
    

    @Override
    public Insets getBorderInsets(Component c) {
        // Example for TOP with a 16-pixel-high icon and top 2: the top inset becomes 18, and the
        // other sides keep their plain gaps.
        switch (position) {
            case TOP:
                return new Insets(icon.getIconHeight() + top, left, bottom, right);
                
            case LEFT:
                return new Insets(top, icon.getIconWidth() + left, bottom, right);
            
            case BOTTOM:
                return new Insets(top, left, icon.getIconHeight() + bottom, right);
                
            case RIGHT:
                return new Insets(top, left, bottom, icon.getIconWidth() + right);
        }
        
        // Reached only when no case returns; it gives the same insets as LEFT.
        return new Insets(top, icon.getIconWidth() + left, bottom, right);
    }

    @Override
    public boolean isBorderOpaque() {
        // The border fills only the icon's rectangle, so Swing must still paint whatever lies
        // beneath the rest of the border area.
        return false;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int paintX; 
        int paintY; 
        
        switch (position) {
            case TOP:
                // Example: width 100, left 4, right 6 and a 16-pixel icon give (100 - 10 - 16) / 2
                // = 37 before x is added.
                paintX = (width - (left + right) - icon.getIconWidth()) / 2;
                paintY = top;
                break;
                
            case LEFT:
                paintX = left / 2;
                // Example: height 40, top 2, bottom 2 and a 16-pixel icon give (40 - 4 - 16) / 2 =
                // 10, centring the icon vertically.
                paintY = (height - (top + bottom) - icon.getIconHeight()) / 2;
                break;
                
            case BOTTOM:
                paintX = (width - (left + right) - icon.getIconWidth()) / 2;
                paintY = height - bottom - icon.getIconHeight();
                break;
                
            case RIGHT:
                // Example: width 100, right 6 and a 16-pixel icon give 78, so the icon ends just
                // before the right gap.
                paintX = width - right - icon.getIconWidth();
                paintY = (height - (top + bottom) - icon.getIconHeight()) / 2;
                break;
                
            default:
                paintX = left;
                paintY = (height - (top + bottom) - icon.getIconHeight()) / 2;
                break;
        }
        
        // The offsets above are relative to the border's area, so x and y move them into the
        // component's coordinates.
        paintX += x;
        paintY += y;
        
        if (background != null) {
            // The colour is restored so that later painting with the same Graphics does not
            // inherit the background colour.
            Color previousColor = g.getColor();
            g.setColor(background);
            g.fillRect(paintX, paintY, icon.getIconWidth(), icon.getIconHeight());
            g.setColor(previousColor);
        }
        
        icon.paintIcon(c, g, paintX, paintY);
    }

}
