package com.dalralix.ui.laf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Shows another icon mirrored left to right when the component is laid out right to left (as
 * for Arabic and Persian), unchanged otherwise.
 */
public class ArabicFlipIcon implements Icon {

    private final Icon icon;

    public ArabicFlipIcon(Icon icon) {
        this.icon = icon;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (icon == null) {
            return;
        }
        if (c != null && !c.getComponentOrientation().isLeftToRight()) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.translate(x + icon.getIconWidth(), y);
                g2.scale(-1, 1);
                icon.paintIcon(c, g2, 0, 0);
            } finally {
                g2.dispose();
            }
        } else {
            icon.paintIcon(c, g, x, y);
        }
    }

    @Override
    public int getIconWidth() {
        return icon != null ? icon.getIconWidth() : 0;
    }

    @Override
    public int getIconHeight() {
        return icon != null ? icon.getIconHeight() : 0;
    }
}
