package com.dalralix.ui.components.tabbedpane;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Tab header component: a label (and whatever subclasses put beside it) on a tab shape with
 * rounded upper corners in the theme's tab colours. {@link #render()} rebuilds its content.
 */
public abstract class CommonTab extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final int ARC = 8;

    protected JLabel label;
    private boolean selected = true;

    /**
     * Rebuilds the tab's content from its current state.
     */
    public abstract void render();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    /**
     * Pins the preferred size to what the layout needs for the current content, after
     * {@link #render()} has changed it.
     */
    protected void resetPreferredSize() {
        setPreferredSize(null);
        setPreferredSize(getLayout() != null ? getLayout().preferredLayoutSize(this) : getPreferredSize());
    }

    /**
     * Paints the tab shape.
     */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Color fill = UIManager.getColor(selected ? "CommonTabbedPane.background" : "CommonTabbedPane.unselectedBackground");
            g2.setColor(fill != null ? fill : getBackground());
            g2.fillRoundRect(0, 0, getWidth(), getHeight() + ARC, ARC, ARC);
            Color border = UIManager.getColor("CommonTabbedPane.tabOuterBorder");
            if (border != null) {
                g2.setColor(border);
                g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() + ARC, ARC, ARC);
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * Paints as a plain panel, without the tab shape.
     */
    protected void superPaintComponent(Graphics g) {
        super.paintComponent(g);
    }
}
