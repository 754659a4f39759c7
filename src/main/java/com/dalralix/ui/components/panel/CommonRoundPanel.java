/*
 * Paints a panel as a rounded rectangle filled in its background colour and, when a foreground key
 * with a theme colour is set, outlined in that colour.
 */
package com.dalralix.ui.components.panel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.UIManager;

/**
 * Panel drawn as a rounded rectangle: filled in its theme background, outlined in the colour under
 * its foreground key.
 */
public class CommonRoundPanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    private final int arc;
    private String lafPropertyForeground;

    /**
     * @param arc diameter of the rounded corners
     */
    public CommonRoundPanel(int arc) {
        this.arc = arc;
        // Non-opaque so the parent shows through at the cut corners outside the rounded shape.
        setOpaque(false);
    }

    public void setLafPropertyForeground(String lafPropertyForeground) {
        this.lafPropertyForeground = lafPropertyForeground;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // A copy of the Graphics, disposed in finally, keeps the antialiasing hint and colours
        // from reaching later painting.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(getBackground());
            // Width and height less one keep the right and bottom edges of the outline inside the
            // bounds.
            g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
            Color outline = lafPropertyForeground != null ? UIManager.getColor(lafPropertyForeground) : null;
            if (outline != null) {
                g2.setColor(outline);
                g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
            }
        } finally {
            g2.dispose();
        }
    }
}
