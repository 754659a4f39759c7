package com.dalralix.dds2.greed.gui.storage.utils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.border.Border;

/**
 * A border that shows an icon at the left edge of a text field (a key or a filter sign), keeping
 * the text clear of it.
 */
public class IconBorder implements Border {

    /** Space between the icon and the field's edge, and between the icon and the text. */
    private static final int GAP = 3;

    private final Icon icon;

    public IconBorder(Icon icon) {
        this.icon = icon;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int iconY = y + (height - icon.getIconHeight()) / 2;
        icon.paintIcon(c, g, x + GAP, iconY);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(0, icon.getIconWidth() + 2 * GAP, 0, 0);
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }
}
