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
 * The classic footer: a choice between the JForex and the standard platform. The new form does
 * not lay it out, but the controller reads and sets the mode through it.
 */
public class FooterPanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    private final JLocalizableRadioButton jforexMode = new JLocalizableRadioButton("jforex.radio");
    private final JLocalizableRadioButton classicMode = new JLocalizableRadioButton("classic.radio");

    public FooterPanel(LoginDialogController loginDialogController) {
        setLayout(new GridBagLayout());
        ButtonGroup group = new ButtonGroup();
        group.add(jforexMode);
        group.add(classicMode);
        jforexMode.setSelected(true);
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1, 0, 0, 10, 0, gbc, this, jforexMode);
        GridBagLayoutHelper.add(1, 0, 0.0, 0.0, 1, 1, 0, 0, 0, 0, gbc, this, classicMode);
    }

    public PlatformMode getPlatformMode() {
        return classicMode.isSelected() ? PlatformMode.STANDARD : PlatformMode.JFOREX;
    }

    public void setPlatformMode(PlatformMode platformMode) {
        if (platformMode == PlatformMode.STANDARD) {
            classicMode.setSelected(true);
        } else {
            jforexMode.setSelected(true);
        }
    }

    public JComponent getJforexMode() {
        return jforexMode;
    }

    public JComponent getClassicMode() {
        return classicMode;
    }
}
