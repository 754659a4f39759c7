package com.dalralix.dds2.greed.gui.component.tree;

import com.dalralix.ui.laf.ResizableIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * A navigator icon of a strategy or plugin with a small state mark in its lower right corner:
 * amber while initializing, green while running here, blue while running on the remote server.
 */
public class WorkspaceTreeIcon extends ResizableIcon {

    /** The state marked on the icon; null for none. */
    public enum TreeIconMode {
        INITIALIZING(new Color(0xF0, 0xA0, 0x20)),
        RUNNING_LOCALLY(new Color(0x2E, 0xA0, 0x43)),
        RUNNING_REMOTELY(new Color(0x2F, 0x6F, 0xD0));

        private final Color color;

        TreeIconMode(Color color) {
            this.color = color;
        }

        public Color getColor() {
            return color;
        }
    }

    private TreeIconMode mode;

    public WorkspaceTreeIcon(String iconName) {
        super(iconName);
    }

    public void setMode(TreeIconMode mode) {
        this.mode = mode;
    }

    public TreeIconMode getMode() {
        return mode;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        super.paintIcon(c, g, x, y);
        if (mode != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                int size = Math.max(4, getIconWidth() / 2);
                g2.setColor(mode.getColor());
                g2.fillOval(x + getIconWidth() - size, y + getIconHeight() - size, size, size);
            } finally {
                g2.dispose();
            }
        }
    }
}
