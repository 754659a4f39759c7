package com.dalralix.ui.components.popup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.MenuSelectionManager;

/**
 * UI of the hold-to-confirm item: paints the item, then its hold progress as an arc growing
 * round a circle at the item's leading edge.
 */
public class DeferredMenuItemUI extends CommonMenuItemUI {

    private static final int PAD = 3;

    /**
     * Activates the item as a click would, closing the menus.
     */
    @Override
    public void doClick(MenuSelectionManager msm) {
        super.doClick(msm);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        if (!(c instanceof DeferredMenuItem)) {
            return;
        }
        DeferredMenuItem item = (DeferredMenuItem) c;
        int progress = item.getProgressValue();
        if (progress <= 0) {
            return;
        }
        int size = Math.max(4, Math.min(c.getHeight(), c.getWidth()) - 2 * PAD);
        int x = c.getComponentOrientation().isLeftToRight() ? PAD : c.getWidth() - PAD - size;
        int y = (c.getHeight() - size) / 2;
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Color color = item.getProgressCircleColor() != null ? item.getProgressCircleColor() : c.getForeground();
            g2.setColor(color);
            g2.setStroke(new BasicStroke(2f));
            g2.drawArc(x, y, size, size, 90, -Math.round(360f * Math.min(progress, 100) / 100f));
        } finally {
            g2.dispose();
        }
    }
}
