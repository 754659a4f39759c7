/*
 * Swing's basic colour chooser UI that installs its usual defaults first and then paints the
 * chooser in the theme's panel background.
 */
package com.dalralix.ui.components.colorchooser;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicColorChooserUI;

/**
 * Colour chooser UI with the theme's panel background.
 */
public class CommonColorChooserUI extends BasicColorChooserUI {

    @Override
    protected void installDefaults() {
        super.installDefaults();
        Color background = UIManager.getColor("CommonPanel.background");
        // When the theme lacks the key, the background from the basic defaults stays.
        if (background != null) {
            chooser.setBackground(background);
        }
    }
}
