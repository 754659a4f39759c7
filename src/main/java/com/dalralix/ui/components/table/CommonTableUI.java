/*
 * Swing UI delegate for tables that lays the theme's selection, grid and text colours over
 * BasicTableUI's defaults, keeping the default wherever the theme has no value.
 */
package com.dalralix.ui.components.table;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Table UI in the theme's table colours.
 */
public class CommonTableUI extends BasicTableUI {

    /**
     * Static factory that Swing calls by reflection to create one delegate per table.
     */
    public static ComponentUI createUI(JComponent c) {
        return new CommonTableUI();
    }

    @Override
    protected void installDefaults() {
        // Super runs first, so the theme colours set next override the basic defaults.
        super.installDefaults();
        setIfPresent("CommonTable.selectionBackground", true);
        setIfPresent("CommonTable.selectionForeground", false);
        Color grid = UIManager.getColor("CommonTable.gridColor");
        if (grid != null) {
            table.setGridColor(grid);
        }
        Color foreground = UIManager.getColor("CommonTable.foreground");
        if (foreground != null) {
            table.setForeground(foreground);
        }
    }

    /**
     * The flag picks which selection colour is set: true the background, false the foreground.
     */
    private void setIfPresent(String key, boolean background) {
        Color color = UIManager.getColor(key);
        if (color == null) {
            return;
        }
        if (background) {
            table.setSelectionBackground(color);
        } else {
            table.setSelectionForeground(color);
        }
    }
}
