package com.dalralix.ui.components.combobox;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Combo box UI with a line border in the theme's border colour; it gives access to its arrow
 * button.
 */
public class CommonComboBoxUI extends BasicComboBoxUI {

    public JButton getArrowButton() {
        return arrowButton;
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        Color border = UIManager.getColor("CommonBorder.lineColor");
        if (border != null) {
            comboBox.setBorder(BorderFactory.createLineBorder(border));
        }
    }
}
