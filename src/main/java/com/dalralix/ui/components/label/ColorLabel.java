/*
 * Paints two colour swatches side by side, each in its own outlined cell, centred in a 15 by 15
 * area that is scaled by the current zoom. The one-colour constructor and setters pass the same
 * colour to both halves, and the setters repaint at once.
 */
package com.dalralix.ui.components.label;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Widget for displaying color.
 */
public class ColorLabel extends CommonLabel {

    private Color color1;
    private Color color2;
    /**
     * These are the outline colours of the left and right cells, and they stay null until
     * setBorderColors is called.
     */
    private Color borderColor1;
    private Color borderColor2;

    public ColorLabel(Color color) {
        this(color, color);
    }

    public ColorLabel(Color color1, Color color2) {
        super();
        this.color1 = color1;
        this.color2 = color2;

        setAllSizes(new Dimension(15, 15));
    }

    public void setColors(Color color) {
        setColors(color, color);
    }

    public void setColors(Color color1, Color color2) {
        this.color1 = color1;
        this.color2 = color2;
        repaint();
    }

    public void setBorderColors(Color color) {
        setBorderColors(color, color);
    }

    public void setBorderColors(Color color1, Color color2) {
        borderColor1 = color1;
        borderColor2 = color2;
        repaint();
    }

    @Override
    public void paint(Graphics g) {
        // This centres an 11-pixel block: at a width of 15, deltaX = (15 - 11) / 2 = 2, so the
        // left outline covers x 2 to 7 and the right outline covers x 8 to 13.
        int deltaX = (getWidth() - 11) / 2;
        int deltaY = (getHeight() - 11) / 2;
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(borderColor1);
        g2d.drawRect(deltaX, deltaY, 5, 11);
        g2d.setColor(borderColor2);
        g2d.drawRect(deltaX + 6, deltaY, 5, 11);
        // The fills are drawn after the outlines and start one pixel inside them.
        g2d.setColor(color1);
        g2d.fillRect(deltaX + 1, deltaY + 1, 5, 10);
        g2d.setColor(color2);
        g2d.fillRect(deltaX + 6, deltaY + 1, 5, 10);
    }
}
