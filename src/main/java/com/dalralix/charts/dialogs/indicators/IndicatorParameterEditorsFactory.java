package com.dalralix.charts.dialogs.indicators;

import com.dalralix.api.IIndicators;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.indicators.IIndicator;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.api.indicators.IntegerListDescription;
import com.dalralix.api.indicators.IntegerRangeDescription;
import com.dalralix.api.indicators.InputParameterInfo;
import com.dalralix.api.indicators.OptInputParameterInfo;
import com.dalralix.api.indicators.OutputParameterInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Makes the editor rows of an indicator's parameters panel: a choice for each input (the side or
 * applied price it reads, an output of another indicator of the chart, or the period of a bar
 * input), and a check box, spinner or text field for each optional input. Each edit is handed to
 * the panel.
 */
class IndicatorParameterEditorsFactory {

    /** Gap under an editor row that is followed by another. */
    private static final int ROW_GAP = 6;
    private static final int LABEL_WIDTH = 150;

    private final IndicatorParametersPanel parametersPanel;
    private final boolean isTicks;
    private final List<IndicatorWrapper> chartIndicators;
    private IndicatorWrapper indicatorWrapper;

    /**
     * @param chartIndicators the chart's indicators whose outputs an input can be fed from
     */
    IndicatorParameterEditorsFactory(IndicatorParametersPanel parametersPanel, boolean isTicks,
            List<IndicatorWrapper> chartIndicators) {
        this.parametersPanel = parametersPanel;
        this.isTicks = isTicks;
        this.chartIndicators = chartIndicators;
    }

    void setIndicator(IndicatorWrapper indicatorWrapper) {
        this.indicatorWrapper = indicatorWrapper;
    }

    /**
     * The editor of an input.
     *
     * @param value the current value: a side, an applied price, a period, or {parent id, output}
     * @param last whether no editor follows
     */
    Component createInputParameterEditor(int index, Object value, InputParameterInfo info, boolean last) {
        List<Choice> choices = new ArrayList<>();
        if (info.getType() == InputParameterInfo.Type.BAR) {
            for (Period period : Period.values()) {
                choices.add(new Choice(period, period.toString()));
            }
        } else {
            Object[] plain = isTicks ? OfferSide.values() : IIndicators.AppliedPrice.values();
            for (Object option : plain) {
                choices.add(new Choice(option, option.toString()));
            }
            choices.addAll(parentOutputChoices());
        }
        JComboBox<Choice> comboBox = new JComboBox<>(choices.toArray(new Choice[0]));
        for (Choice choice : choices) {
            if (choice.matches(value)) {
                comboBox.setSelectedItem(choice);
                break;
            }
        }
        comboBox.addActionListener(e -> {
            Choice chosen = (Choice) comboBox.getSelectedItem();
            if (chosen != null && !chosen.matches(value)) {
                parametersPanel.setInputParameterValue(index, chosen.value);
            }
        });
        return row(info.getName(), comboBox, last);
    }

    /**
     * The editor of an optional input: a check box for an on/off value, a spinner for a number, a
     * text field for anything else.
     *
     * @param last whether no editor (or an on/off editor) follows
     */
    Component createOptInputParameterEditor(int index, Object value, OptInputParameterInfo info, boolean last) {
        JComponent editor;
        if (value instanceof Boolean) {
            JCheckBox checkBox = new JCheckBox("", (Boolean) value);
            checkBox.addActionListener(e -> parametersPanel.setOptInputParameterValue(index, checkBox.isSelected()));
            editor = checkBox;
        } else if (value instanceof Integer && info != null && info.getDescription() instanceof IntegerListDescription) {
            IntegerListDescription list = (IntegerListDescription) info.getDescription();
            JComboBox<String> comboBox = new JComboBox<>(list.getNames());
            int selected = Arrays.stream(list.getValues()).boxed().collect(java.util.stream.Collectors.toList()).indexOf(value);
            comboBox.setSelectedIndex(Math.max(0, selected));
            comboBox.addActionListener(e -> parametersPanel.setOptInputParameterValue(index,
                    list.getValues()[comboBox.getSelectedIndex()]));
            editor = comboBox;
        } else if (value instanceof Integer) {
            IntegerRangeDescription range = info != null && info.getDescription() instanceof IntegerRangeDescription
                    ? (IntegerRangeDescription) info.getDescription() : null;
            JSpinner spinner = new JSpinner(new SpinnerNumberModel(((Integer) value).intValue(),
                    range == null ? Integer.MIN_VALUE : Math.min(range.getMin(), (Integer) value),
                    range == null ? Integer.MAX_VALUE : Math.max(range.getMax(), (Integer) value), 1));
            spinner.addChangeListener(e -> parametersPanel.setOptInputParameterValue(index, spinner.getValue()));
            editor = spinner;
        } else if (value instanceof Double) {
            JSpinner spinner = new JSpinner(new SpinnerNumberModel(((Double) value).doubleValue(), -Double.MAX_VALUE,
                    Double.MAX_VALUE, 0.1));
            spinner.addChangeListener(e -> parametersPanel.setOptInputParameterValue(index, spinner.getValue()));
            editor = spinner;
        } else {
            JTextField textField = new JTextField(value == null ? "" : String.valueOf(value), 10);
            textField.addActionListener(e -> parametersPanel.setOptInputParameterValue(index, textField.getText()));
            textField.addFocusListener(new java.awt.event.FocusAdapter() {
                @Override
                public void focusLost(java.awt.event.FocusEvent e) {
                    if (!textField.getText().equals(value == null ? "" : String.valueOf(value))) {
                        parametersPanel.setOptInputParameterValue(index, textField.getText());
                    }
                }
            });
            editor = textField;
        }
        return row(info == null ? String.valueOf(index) : info.getName(), editor, last);
    }

    /** The outputs of the chart's other indicators, as {parent id, output index} choices. */
    private List<Choice> parentOutputChoices() {
        List<Choice> choices = new ArrayList<>();
        for (IndicatorWrapper parent : chartIndicators) {
            IIndicator indicator = parent.getIndicator();
            if (indicator == null || (indicatorWrapper != null && parent.getId() == indicatorWrapper.getId())) {
                continue;
            }
            for (int i = 0; i < indicator.getIndicatorInfo().getNumberOfOutputs(); i++) {
                OutputParameterInfo output = indicator.getOutputParameterInfo(i);
                String outputName = output == null ? String.valueOf(i) : output.getName();
                choices.add(new Choice(new int[] {parent.getId(), i}, parent.getNameWithParams() + ": " + outputName));
            }
        }
        return choices;
    }

    private static Component row(String name, JComponent editor, boolean last) {
        JPanel row = new JPanel(new BorderLayout(8, 0));
        row.setOpaque(false);
        JLabel label = new JLabel(name);
        label.setPreferredSize(new Dimension(LABEL_WIDTH, label.getPreferredSize().height));
        row.add(label, BorderLayout.WEST);
        row.add(editor, BorderLayout.CENTER);
        row.setBorder(BorderFactory.createEmptyBorder(0, 0, last ? 0 : ROW_GAP, 0));
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, row.getPreferredSize().height));
        row.setAlignmentX(Component.LEFT_ALIGNMENT);
        return row;
    }

    /** An item of an input's choice: the value handed to the panel and its text. */
    private static final class Choice {

        private final Object value;
        private final String text;

        Choice(Object value, String text) {
            this.value = value;
            this.text = text;
        }

        boolean matches(Object other) {
            if (value instanceof int[] && other instanceof int[]) {
                return Arrays.equals((int[]) value, (int[]) other);
            }
            return value.equals(other);
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
