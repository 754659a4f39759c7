/*
 * Builds a vertical panel of parameter editors in two bordered groups, system and user, with one
 * ParameterPanel for each non-hidden parameter, created through the injected
 * IParameterPanelBuilder. While the groups are built, each name label is measured, and afterwards
 * every label in both groups is sized to the widest text so the editors line up. The lists passed
 * to buildParameterPanels are kept and later drive getParameters, which reads current values back
 * from the panels with matching ids. updateParameters pushes new values into existing panels by
 * id. Until buildParameterPanels has run, getParameters returns an empty list.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.parameter;

import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.StrategyLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.CommonRoundedBorder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class PluginParamsPanel extends TransparentPanel implements IJFRunnableParamsPanel {

    private static final long     serialVersionUID       = -4481428405560769416L;

    /**
     * Creates, reads back and updates the per-parameter editors; this class only arranges them and
     * matches them by id.
     */
    private final IParameterPanelBuilder parameterPanelBuilder;
    /**
     * Reused across rebuilds: buildGroup clears them each time, and getParameters and
     * updateParameters search their direct children by parameter id.
     */
    private final JComponent      systemParamsPanel      = new TransparentPanel();
    private final JComponent      userParamsPanel        = new TransparentPanel();

    /**
     * The original lists fix the order and membership of the getParameters result, including
     * hidden parameters that never get a panel.
     */
    private List<ParameterLocal>  initialSystemParameters;
    private List<ParameterLocal>  initialUserParameters;

    public PluginParamsPanel(IParameterPanelBuilder parameterPanelBuilder) {
        this.parameterPanelBuilder = parameterPanelBuilder;
    }
    
    public void buildParameterPanels(List<ParameterLocal> systemParameters, List<ParameterLocal> userParameters) {
        // save system and user parameters to separate local collections
        initialSystemParameters = systemParameters;
        initialUserParameters = userParameters;

        // Drops the groups added by a previous call, so rebuilding does not stack duplicate
        // groups.
        removeAll();
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // start from the default size for strategy parameter labels
        Dimension labelSize = StrategyLabel.LABEL_SIZE;
        // labelSize is threaded through both groups so the final width covers system and user
        // labels together: if the widest system label measures 120 px and the widest user label
        // 150 px, both groups get 150.
        labelSize = buildGroup(systemParameters, systemParamsPanel, LocalizationManager.getText("strategy.parameters.dialog.preset.plugin.system.params"),
                labelSize);
        labelSize = buildGroup(userParameters, userParamsPanel, LocalizationManager.getText("strategy.parameters.dialog.preset.plugin.user.params"), labelSize);
        // set maximum size for all strategy parameter labels
        for (Component comp : systemParamsPanel.getComponents()) {
            // This second pass is needed because the common width is only known after every label
            // has been measured; the height stays the default label height, since
            // adjustDimensionToMaxSize only ever widens.
            if (comp instanceof ParameterPanel) {
                ((ParameterPanel) comp).getNameComponent().setAllSizes(labelSize);
            }
        }
        for (Component comp : userParamsPanel.getComponents()) {
            if (comp instanceof ParameterPanel) {
                ((ParameterPanel) comp).getNameComponent().setAllSizes(labelSize);
            }
        }
    }

    /**
     * Clears and re-borders the container, adds one panel per visible parameter, and returns
     * labelSize widened to the widest name label seen; the string passed as textKey is already
     * localized text used as the border title.
     */
    private Dimension buildGroup(List<ParameterLocal> parameters, JComponent container, String textKey, Dimension labelSize) {
        container.removeAll();
        container.setBorder(new CommonRoundedBorder(textKey));
        container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));

        for (ParameterLocal parameter : parameters) {
            // A hidden parameter gets no panel, so getParameters later falls back to its initial
            // object.
            if (parameter.isHidden()) {
                continue;
            }
            // build parameter panel from parameter
            ParameterPanel parameterPanel = parameterPanelBuilder.buildParameterPanel(parameter);
            // add parameter panel to the container
            container.add(parameterPanel);
            // adjust maximum parameter label size
            labelSize = adjustDimensionToMaxSize(labelSize, parameterPanel.getNameComponent());
        }
        // add whole container (with border title and underlying panels) to wrapper panel if at least one panel exists in container
        if (container.getComponentCount() > 0) {
            // A group with no visible parameters is left out entirely, so no empty bordered box
            // appears; it is still cleared above, so its old panels are not searched later.
            add(container);
        }
        return labelSize;
    }

    /**
     * Returns a new Dimension, not a mutated one, because the starting value may be the shared
     * StrategyLabel.LABEL_SIZE. With width 100, a label text measuring 134 px gives (134, height);
     * one measuring 80 px leaves it unchanged, as does a null font or null metrics.
     */
    private Dimension adjustDimensionToMaxSize(Dimension labelSize, StrategyLabel label) {
        Font font = label.getFont();
        if (font != null) {
            FontMetrics fontMetrics = label.getFontMetrics(font);
            if (fontMetrics != null) {
                int labelWidth = fontMetrics.stringWidth(label.getText());
                if (labelWidth > labelSize.width) {
                    labelSize = new Dimension(labelWidth, labelSize.height);
                }
            }
        }
        return labelSize;
    }
    
    @Override
    public List<ParameterLocal> getParameters() {
        // System parameters come first, then user ones, each in the order of the lists given to
        // buildParameterPanels.
        List<ParameterLocal> parameters = new ArrayList<ParameterLocal>();
        // extract values from system parameters
        if (initialSystemParameters != null) {
            for (ParameterLocal initialParameter : initialSystemParameters) {
                ParameterLocal parameter = extractParameterValue(initialParameter.getId(), systemParamsPanel);
                // fall back to the initial parameter if no panel exists for it
                if(parameter == null) {
                    parameter = initialParameter;
                }
                parameters.add(parameter);
            }
        }
        // extract values from user parameters
        if (initialUserParameters != null) {
            for (ParameterLocal initialParameter : initialUserParameters) {
                ParameterLocal parameter = extractParameterValue(initialParameter.getId(), userParamsPanel);
                // same as above
                if(parameter == null) {
                    parameter = initialParameter;
                }
                parameters.add(parameter);
                
            }
        }
        return parameters;
    }

    /**
     * Returns the builder's value for the first ParameterPanel whose id equals parameterId, or
     * null when no such panel exists, as for hidden parameters; each call scans the container
     * linearly.
     */
    private ParameterLocal extractParameterValue(String parameterId, JComponent container) {
        for (Component comp : container.getComponents()) {
            if (comp instanceof ParameterPanel && ((ParameterPanel)comp).getParameterId().equals(parameterId)) {
                return parameterPanelBuilder.extractParameterValue((ParameterPanel)comp);
            }
        }
        return null;
    }

    @Override
    public void updateParameters(List<ParameterLocal> parameters) {
        // Both containers receive the same full list; each panel picks out only the entries whose
        // id matches its own.
        updateParameters(parameters, systemParamsPanel);
        updateParameters(parameters, userParamsPanel);
    }

    /**
     * Parameters without a panel are ignored; if the list holds several entries with the same id,
     * each is applied to that panel in turn, in list order.
     */
    private void updateParameters(List<ParameterLocal> parameters, JComponent container) {
        for (Component comp : container.getComponents()) {
            if (comp instanceof ParameterPanel) {
                String parameterId = ((ParameterPanel)comp).getParameterId();
                for (ParameterLocal parameter : parameters) {
                    if (parameter.getId().equals(parameterId)) {
                        parameterPanelBuilder.updateParameterPanel((ParameterPanel)comp, parameter);
                    }
                }
            }
        }
    }

}
