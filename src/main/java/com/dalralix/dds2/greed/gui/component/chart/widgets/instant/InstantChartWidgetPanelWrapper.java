package com.dalralix.dds2.greed.gui.component.chart.widgets.instant;

import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.UIManager;

/**
 * Holds the parts of the instant order panel. While the panel is extended (the mouse is over it)
 * it paints a rounded background so the amount row can be read over the chart; otherwise only the
 * buttons show on the chart.
 */
public class InstantChartWidgetPanelWrapper extends TransparentPanel {

    private static final long serialVersionUID = 1L;
    private static final int ARC = 8;

    private boolean backgroundVisible;

    public InstantChartWidgetPanelWrapper() {
        super(new BorderLayout());
    }

    public void setBackgroundVisible(boolean backgroundVisible) {
        this.backgroundVisible = backgroundVisible;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (backgroundVisible) {
            Color background = UIManager.getColor("CommonPanel.background");
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(background != null ? background : Color.WHITE);
                g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC);
                g2.setColor(background != null ? background.darker() : Color.GRAY);
                g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC);
            } finally {
                g2.dispose();
            }
        }
        super.paintComponent(g);
    }
}
