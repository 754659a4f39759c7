/*
 * Builds the parameter area of the preset dialog for plugins. It splits the selected preset into
 * system and user parameters for a PluginParamsPanel, then pins that panel to the top of a
 * scrollable area in the content pane.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin;

import com.dalralix.dds2.greed.gui.component.strategy.tab.parameter.ParameterPanelBuilder;
import com.dalralix.dds2.greed.gui.component.strategy.tab.parameter.PluginParamsPanel;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.PresetsDialog;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class PluginPresetsDialog extends PresetsDialog<PluginPreset, PluginBean> {

    private static final long serialVersionUID = -2551210242925497028L;

    public PluginPresetsDialog(Window parent, PluginBean bean, boolean runAfter) {
        super(parent, bean, runAfter);
    }

    @Override
    protected void buildParametersPanel() {
        // parametersPanel, presetsPanel and gbc are inherited from PresetsDialog.
        parametersPanel = new PluginParamsPanel(new ParameterPanelBuilder(presetsPanel, false));

        PluginPreset preset = presetsPanel.getSelectedPreset();

        // With no preset selected, the panel is added without any parameter rows.
        if (preset != null) {
            ((PluginParamsPanel) parametersPanel).buildParameterPanels(preset.getSystemParams(), preset.getUserParams());
        }

        JComponent wrapperPanel = new TransparentPanel();
        wrapperPanel.setLayout(new GridBagLayout());
        GridBagConstraints wrapperConstraints = new GridBagConstraints();
        wrapperConstraints.anchor = GridBagConstraints.PAGE_START;
        GridBagLayoutHelper.add(0, 0, 1.0, 0.0, GridBagConstraints.HORIZONTAL, wrapperConstraints, wrapperPanel, (Component) parametersPanel);
        // The glue in row 1 takes up the spare height, so the parameters stay at the top rather
        // than being spread out.
        GridBagLayoutHelper.add(0, 1, 1.0, 1.0, GridBagConstraints.BOTH, wrapperConstraints, wrapperPanel, Box.createVerticalGlue());

        JScrollPane scrollPane = new CommonScrollPane(wrapperPanel);
        // Placed in row 1 of the content pane using the inherited constraints.
        GridBagLayoutHelper.add(0, 1, 1.0, 1.0, GridBagConstraints.BOTH, gbc, getContentPane(), scrollPane);
    }

}
