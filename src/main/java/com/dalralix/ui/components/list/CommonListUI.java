/*
 * List UI that installs the basic defaults and then takes the selection colours and foreground
 * from the theme's combo box list keys, so plain lists match combo box drop-downs. Each colour is
 * set only when the theme defines it.
 */
package com.dalralix.ui.components.list;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicListUI;

/**
 * List UI in the theme's list colours; subclasses may replace its mouse handler (a
 * {@link BasicListUI.MouseInputHandler}).
 */
public class CommonListUI extends BasicListUI {

    @Override
    protected void installDefaults() {
        super.installDefaults();
        // The list's background is left as the basic defaults set it.
        Color selectionBackground = UIManager.getColor("CommonComboBox.listSelectionBackground");
        Color selectionForeground = UIManager.getColor("CommonComboBox.listSelectionForeground");
        Color foreground = UIManager.getColor("CommonComboBox.listForeground");
        if (selectionBackground != null) {
            list.setSelectionBackground(selectionBackground);
        }
        if (selectionForeground != null) {
            list.setSelectionForeground(selectionForeground);
        }
        if (foreground != null) {
            list.setForeground(foreground);
        }
    }
}
