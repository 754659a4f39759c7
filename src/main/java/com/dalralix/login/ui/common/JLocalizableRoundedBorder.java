package com.dalralix.login.ui.common;

import com.dalralix.login.localization.LocalizationManager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

/**
 * A rounded line border whose title is an l10n key; {@link #performLocalization()} sets the
 * title in the dialog language and repaints the component.
 */
public class JLocalizableRoundedBorder extends TitledBorder {

    private static final long serialVersionUID = 1L;

    private final Component component;
    private String textKey;

    public JLocalizableRoundedBorder(Component component, String textKey) {
        super(BorderFactory.createLineBorder(java.awt.Color.GRAY, 1, true), "");
        this.component = component;
        this.textKey = textKey;
    }

    public void setTextKey(String textKey) {
        this.textKey = textKey;
    }

    public void performLocalization() {
        setTitle(LocalizationManager.getText(textKey));
        component.repaint();
    }
}
