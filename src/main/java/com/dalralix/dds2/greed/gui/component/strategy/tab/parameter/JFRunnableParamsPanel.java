/*
 * Lays out one editor panel per visible strategy parameter in a vertical column under a "variable
 * / value" header row, and reads values back out of those panels. A builder creates the panels,
 * copies values into them and extracts values from them; this class only arranges them and matches
 * them to parameters by id. The list given to buildParameterPanels is kept and sets the order and
 * content of getParameters, so hidden parameters, which get no panel, are still returned
 * unchanged. buildParameterPanels must run before the other methods find any panels.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.parameter;

import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.StrategyComponentWrapper;
import com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.StrategyLabel;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Panel to hold ParameterPanels
 */
public class JFRunnableParamsPanel extends TransparentPanel implements IJFRunnableParamsPanel {

    private static final long serialVersionUID = 1L;

    private final IParameterPanelBuilder parameterPanelBuilder;

    /**
     * Null until buildParameterPanels runs; getParameters then returns an empty list.
     */
    private List<ParameterLocal> initialParameters;

    /**
     * @param parameterPanelBuilder builder used to create and read the parameter panels
     */
    public JFRunnableParamsPanel(IParameterPanelBuilder parameterPanelBuilder) {
        this.parameterPanelBuilder = parameterPanelBuilder;
    }

    /**
     * Builds appropriate panel for each non-hidden parameter and adds it to this component
     */
    public void buildParameterPanels(List<ParameterLocal> parameters) {
        initialParameters = parameters;
        // Clears both the old parameter panels and the old header, so rebuilding never stacks a
        // second header.
        removeAll();
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // The width only grows: with a base width of 100 and labels measuring 80 and 130, every
        // name label and the header end up 130 wide; the height stays the base height.
        Dimension labelSize = StrategyLabel.LABEL_SIZE;
        for (ParameterLocal parameter : parameters) {
            if (parameter.isHidden()) {
                continue;
            }
            ParameterPanel parameterPanel = parameterPanelBuilder.buildParameterPanel(parameter);
            add(parameterPanel);
            labelSize = adjustDimensionToMaxSize(labelSize, parameterPanel.getNameComponent());
        }
        // A second pass is needed because the widest label is known only after every panel has
        // been built.
        for (Component comp : getComponents()) {
            if (comp instanceof ParameterPanel) {
                ((ParameterPanel) comp).getNameComponent().setAllSizes(labelSize);
            }
        }
        JComponent labelsPanel = buildLabelsPanel(labelSize);
        // Inserted at index 0 so it sits above the panels; it is not a ParameterPanel, so the
        // id-matching loops skip it.
        add(labelsPanel, 0);
    }

    private JComponent buildLabelsPanel(Dimension labelSize) {
        JComponent labelsPanel = new TransparentPanel();
        labelsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 6, 2));
        JLocalizableLabel varLabel = new JLocalizableLabel("strategy.parameters.dialog.variable");
        varLabel.setFont(varLabel.getFont().deriveFont(Font.BOLD));
        varLabel.setAllSizes(labelSize);
        varLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        labelsPanel.add(varLabel);
        float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        // The value header matches the wrapper's maximum size scaled by the current zoom; a width
        // of 200 at ratio 1.5 gives 300, and the int cast drops any fraction.
        Dimension compSize = new Dimension((int) (StrategyComponentWrapper.MAXIMUM_SIZE.width * zoomRatio),
                (int) (StrategyComponentWrapper.MAXIMUM_SIZE.height * zoomRatio));
        JLocalizableLabel valLabel = new JLocalizableLabel("strategy.parameters.dialog.value");
        valLabel.setFont(valLabel.getFont().deriveFont(Font.BOLD));
        valLabel.setAllSizes(compSize);
        labelsPanel.add(valLabel);

        return labelsPanel;
    }

    /**
     * Returns a new Dimension instead of changing the given one, because the first value passed in
     * is the shared StrategyLabel.LABEL_SIZE constant. If the font or its metrics are missing, the
     * size comes back unchanged.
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

    /**
     * @return parameters which are parsed from ParameterPanels
     */
    @Override
    public List<ParameterLocal> getParameters() {
        // The result follows the order of the stored parameter list, not the order of the panels.
        List<ParameterLocal> parameters = new ArrayList<>();
        if (initialParameters != null) {
            for (ParameterLocal initialParameter : initialParameters) {
                ParameterLocal parameter = null;
                for (Component comp : getComponents()) {
                    // The first panel with a matching id is used; a hidden parameter has no panel.
                    if (comp instanceof ParameterPanel && ((ParameterPanel) comp).getParameterId().equals(initialParameter.getId())) {
                        parameter = parameterPanelBuilder.extractParameterValue((ParameterPanel) comp);
                        break;
                    }
                }
                // A parameter without a panel, or whose panel yields null, is returned as it was
                // first given.
                if (parameter == null) {
                    parameter = initialParameter;
                }
                parameters.add(parameter);
            }
        }
        return parameters;
    }

    @Override
    public void updateParameters(List<ParameterLocal> parameters) {
        // Parameters whose id has no panel are ignored; if two carry the same id, both are applied
        // in list order, so the later one is left showing.
        for (Component comp : getComponents()) {
            if (comp instanceof ParameterPanel) {
                String parameterId = ((ParameterPanel) comp).getParameterId();
                for (ParameterLocal parameter : parameters) {
                    if (parameter.getId().equals(parameterId)) {
                        parameterPanelBuilder.updateParameterPanel((ParameterPanel) comp, parameter);
                    }
                }
            }
        }
    }
}
