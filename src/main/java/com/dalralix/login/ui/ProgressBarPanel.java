/*
 * Holds one SimpleProgressBar that spans 0 to 100 and starts at 0, in a grid-bag row. Callers
 * reach the bar only through the IProgressComponent view that getProgressBar returns.
 */
package com.dalralix.login.ui;

import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * Row holding the dialog's progress bar, used while signing in and for the captcha countdown.
 */
public class ProgressBarPanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    private final SimpleProgressBar progressBar = new SimpleProgressBar(0, 100);

    public ProgressBarPanel(LoginDialogController loginDialogController) {
        setLayout(new GridBagLayout());
        progressBar.setValue(0);
        GridBagConstraints gbc = new GridBagConstraints();
        // Horizontal fill with an x weight of 1.0 lets the bar widen with the panel while it keeps
        // its own height.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(0, 0, 1.0, 0.0, 1, 1, 0, 0, 0, 0, gbc, this, progressBar);
    }

    public IProgressComponent getProgressBar() {
        return progressBar;
    }
}
