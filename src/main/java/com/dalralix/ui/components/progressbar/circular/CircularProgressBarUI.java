package com.dalralix.ui.components.progressbar.circular;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Paints a progress bar as a ring filling clockwise from twelve o'clock, with the bar's string
 * (for {@link CircularProgressBar}, its text) in the middle.
 */
public class CircularProgressBarUI extends BasicProgressBarUI {

    private static final float STROKE = 4f;

    @Override
    public void paint(Graphics g, JComponent c) {
        Insets insets = progressBar.getInsets();
        int width = progressBar.getWidth() - insets.left - insets.right;
        int height = progressBar.getHeight() - insets.top - insets.bottom;
        int size = Math.min(width, height) - (int) STROKE;
        if (size <= 0) {
            return;
        }
        int x = insets.left + (width - size) / 2;
        int y = insets.top + (height - size) / 2;
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setStroke(new BasicStroke(STROKE));
            Color track = progressBar.getBackground();
            if (track != null) {
                g2.setColor(track.darker());
                g2.drawOval(x, y, size, size);
            }
            g2.setColor(progressBar.getForeground());
            int angle = (int) Math.round(360 * progressBar.getPercentComplete());
            g2.drawArc(x, y, size, size, 90, -angle);
            String text = progressBar instanceof CircularProgressBar ? ((CircularProgressBar) progressBar).getText()
                : (progressBar.isStringPainted() ? progressBar.getString() : null);
            if (text != null && !text.isEmpty()) {
                g2.setFont(progressBar.getFont());
                FontMetrics fm = g2.getFontMetrics();
                g2.drawString(text, x + (size - fm.stringWidth(text)) / 2, y + (size - fm.getHeight()) / 2 + fm.getAscent());
            }
        } finally {
            g2.dispose();
        }
    }
}
