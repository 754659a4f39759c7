package com.dalralix.ui.components.progressbar;

import java.awt.Graphics;
import java.awt.Insets;

/**
 * Flat progress bar: the done part filled in the bar colour, no border or shading; the string, if
 * shown, centred over it.
 */
public class CommonPlainProgressBar extends CommonProgressBar {

    private static final long serialVersionUID = 1L;

    @Override
    protected void paintComponent(Graphics g) {
        Insets insets = getInsets();
        int width = getWidth() - insets.left - insets.right;
        int height = getHeight() - insets.top - insets.bottom;
        g.setColor(getBackground());
        g.fillRect(insets.left, insets.top, width, height);
        g.setColor(getForeground());
        g.fillRect(insets.left, insets.top, (int) Math.round(width * getPercentComplete()), height);
        if (isStringPainted() && getString() != null) {
            g.setFont(getFont());
            int textWidth = g.getFontMetrics().stringWidth(getString());
            g.setColor(getForeground().darker());
            g.drawString(getString(), insets.left + (width - textWidth) / 2,
                insets.top + (height + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2);
        }
    }
}
