/*
 * Gives menu items theme colours by replacing the Basic menu item defaults with UIManager colours
 * after they are installed. It also offers setters through which an item changes its accelerator
 * font, disabled colour and check icon later.
 */
package com.dalralix.ui.components.popup;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * Menu item UI in the theme's menu colours, whose accelerator font, disabled colour and check
 * icon the kit's items set themselves.
 */
public class CommonMenuItemUI extends BasicMenuItemUI {

    /**
     * Swing calls this static factory for the UI; each item gets its own instance, so the setters
     * affect that one item only.
     */
    public static ComponentUI createUI(JComponent c) {
        return new CommonMenuItemUI();
    }

    @Override
    protected void installDefaults() {
        // Runs first, so the fallbacks below are the Basic defaults it has just installed.
        super.installDefaults();
        selectionBackground = color("CommonMenu.selectionBackground", selectionBackground);
        selectionForeground = color("CommonMenu.selectionForeground", selectionForeground);
        disabledForeground = color("CommonMenuItem.disabledForeground", disabledForeground);
        acceleratorForeground = color("CommonMenu.foreground", acceleratorForeground);
        acceleratorSelectionForeground = color("CommonMenu.selectionForeground", acceleratorSelectionForeground);
        menuItem.setBackground(color("CommonMenu.background", menuItem.getBackground()));
        menuItem.setForeground(color("CommonMenu.foreground", menuItem.getForeground()));
    }

    private static Color color(String key, Color fallback) {
        Color color = UIManager.getColor(key);
        // A key missing in the theme keeps the fallback.
        return color != null ? color : fallback;
    }

    public void setAcceleratorFont(Font font) {
        acceleratorFont = font;
    }

    public void setDisabledForeground(Color color) {
        // Null is ignored and leaves the installed colour.
        if (color != null) {
            disabledForeground = color;
        }
    }

    /**
     * Icon drawn in the check column (null: none).
     */
    public void setCheckIcon(Icon icon) {
        checkIcon = icon;
    }
}
