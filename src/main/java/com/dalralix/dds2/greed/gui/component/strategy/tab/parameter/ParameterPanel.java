package com.dalralix.dds2.greed.gui.component.strategy.tab.parameter;

import com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.StrategyComponentWrapper;
import com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.StrategyLabel;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.FlowLayout;

import javax.swing.JComponent;

/**
 * One row of the parameters dialog: the parameter's name and the editor of its value, known by
 * the parameter's id.
 */
public class ParameterPanel extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    private final String parameterId;
    private final StrategyLabel nameComponent;
    private final JComponent valueComponent;

    public ParameterPanel(String parameterId, String name, JComponent valueComponent) {
        super(new FlowLayout(FlowLayout.CENTER, 6, 2));
        this.parameterId = parameterId;
        this.nameComponent = new StrategyLabel(name);
        this.valueComponent = valueComponent;
        add(nameComponent);
        add(new StrategyComponentWrapper(valueComponent));
    }

    public String getParameterId() {
        return parameterId;
    }

    public StrategyLabel getNameComponent() {
        return nameComponent;
    }

    /** The editor of the value (spinner, combo box, check box, text field…). */
    public JComponent getValueComponent() {
        return valueComponent;
    }
}
