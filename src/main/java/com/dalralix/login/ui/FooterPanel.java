/*
 * Keeps two radio buttons in one ButtonGroup so only one platform mode is selected at a time, and
 * maps that selection to and from PlatformMode: the classic button means STANDARD and the strategy
 * button means PLATFORM.
 */
package com.dalralix.login.ui;

import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.PlatformMode;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.l10n.components.JLocalizableRadioButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;

/**
 * The classic footer: a choice between the strategy platform and the standard one. The new form does
 * not lay it out, but the controller reads and sets the mode through it.
 */
public class FooterPanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    private final JLocalizableRadioButton strategyMode = new JLocalizableRadioButton("jforex.radio");
    private final JLocalizableRadioButton classicMode = new JLocalizableRadioButton("classic.radio");

    public FooterPanel(LoginDialogController loginDialogController) {
        setLayout(new GridBagLayout());
        ButtonGroup group = new ButtonGroup();
        group.add(strategyMode);
        group.add(classicMode);
        // Starting with the strategy button selected makes getPlatformMode return PLATFORM before
        // anything is set.
        strategyMode.setSelected(true);
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1, 0, 0, 10, 0, gbc, this, strategyMode);
        GridBagLayoutHelper.add(1, 0, 0.0, 0.0, 1, 1, 0, 0, 0, 0, gbc, this, classicMode);
    }

    public PlatformMode getPlatformMode() {
        return classicMode.isSelected() ? PlatformMode.STANDARD : PlatformMode.PLATFORM;
    }

    public void setPlatformMode(PlatformMode platformMode) {
        // Any value other than STANDARD, null included, selects the strategy button.
        if (platformMode == PlatformMode.STANDARD) {
            classicMode.setSelected(true);
        } else {
            strategyMode.setSelected(true);
        }
    }

    /**
     * Exposes the buttons themselves, so a caller can lay them out elsewhere; the group keeps them
     * exclusive wherever they sit.
     */
    public JComponent getJforexMode() {
        return strategyMode;
    }

    public JComponent getClassicMode() {
        return classicMode;
    }
}
