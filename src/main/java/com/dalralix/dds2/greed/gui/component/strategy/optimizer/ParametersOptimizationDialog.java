/*
 * Shows a modal, resizable dialog holding a ParametersOptimizationPanel for a strategy, seeded
 * with existing optimization data. The constructor builds the panel, loads the data, then lays out
 * and shows the dialog; because the dialog is modal, the constructor returns only after it closes,
 * and getParameterOptimizationData then reads the panel's modal result.
 */
package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

import com.dalralix.api.IStrategy;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.ParameterOptimizationData;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;

public class ParametersOptimizationDialog extends CommonDialog  {

    private static final Dimension DEFAULT_SIZE = new Dimension(750, 500);
    private final Frame parent;
    private ParametersOptimizationPanel parametersOptimizationPanel;
    private ParameterOptimizationData parameterOptimizationData;

    public ParametersOptimizationDialog(Frame parent, IStrategy strategy, ParameterOptimizationData pOptimizationData) {
        super(parent, LocalizationManager.getText("strategy.parameters.dialog.title"), true);
        this.parent = parent;
        parameterOptimizationData = pOptimizationData;
        parametersOptimizationPanel = new ParametersOptimizationPanel(this, strategy);
        parametersOptimizationPanel.setParameters(parameterOptimizationData);
        initUI();
    }

    public ParameterOptimizationData getParameterOptimizationData() {
        // Returns the panel's result, not the data passed to the constructor.
        return parametersOptimizationPanel.getModalResult();
    }

    private void initUI() {
        JComponent root = (JComponent) getContentPane();
        root.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.BOTH;
        // Row 0, column 0 with weight 1.0 in both directions, so the panel takes all extra space
        // when the dialog is resized.
        GridBagLayoutHelper.add(0, 0, 1.0, 1.0, 1, 1, 0, 10, 0, 0, gbc, root, parametersOptimizationPanel);

        setModal(true);
        setResizable(true);
        float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        // Scales the 750x500 default by the zoom ratio; a ratio of 1.5 gives 1125x750, and the int
        // casts drop any fractional pixels.
        Dimension size = new Dimension((int)(DEFAULT_SIZE.width * zoomRatio), (int)(DEFAULT_SIZE.height * zoomRatio));
        setPreferredSize(size);
        pack();
        setLocationRelativeTo(parent);
        // Shown last, after sizing and centering on the parent, since this call blocks until the
        // modal dialog is closed.
        setVisible(true);
    }

}
