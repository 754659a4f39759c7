package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A whole-number parameter: its value, or when "optimize" is ticked the values from start to end
 * by step (e.g. 5..9 step 2 tries 5, 7, 9).
 */
public class IntegerParameterOptimizer extends AbstractOptimizer {

    private final JSpinner valueSpinner;
    private final JCheckBox optimizeCheckBox = new JCheckBox();
    private final JSpinner startSpinner;
    private final JSpinner endSpinner;
    private final JSpinner stepSpinner;

    public IntegerParameterOptimizer(int value, int maximum, int minimum, boolean mandatory, boolean readOnly) {
        super(mandatory, readOnly);
        int start = Math.max(minimum, Math.min(value, maximum));
        valueSpinner = new JSpinner(new SpinnerNumberModel(start, minimum, maximum, 1));
        startSpinner = new JSpinner(new SpinnerNumberModel(start, minimum, maximum, 1));
        endSpinner = new JSpinner(new SpinnerNumberModel(start, minimum, maximum, 1));
        stepSpinner = new JSpinner(new SpinnerNumberModel(1, 1, Math.max(1, maximum - minimum), 1));
        optimizeCheckBox.setText(LocalizationManager.getText("optimizer.dialog.optimize"));
        optimizeCheckBox.setOpaque(false);
        optimizeCheckBox.addItemListener(e -> {
            updateEnabled();
            fireParametersChanged();
        });
        for (JSpinner spinner : new JSpinner[] {valueSpinner, startSpinner, endSpinner, stepSpinner}) {
            spinner.addChangeListener(e -> fireParametersChanged());
            spinner.setEnabled(!readOnly);
        }
        optimizeCheckBox.setEnabled(!readOnly);
        updateEnabled();
    }

    private void updateEnabled() {
        boolean optimize = optimizeCheckBox.isSelected() && !readOnly;
        valueSpinner.setEnabled(!optimize && !readOnly);
        startSpinner.setEnabled(optimize);
        endSpinner.setEnabled(optimize);
        stepSpinner.setEnabled(optimize);
    }

    @Override
    public Component getMainComponent() {
        return valueSpinner;
    }

    /** Optimize check box, then start, end and step. */
    @Override
    public void layoutOptimizerComponents(JComponent container, Object value) {
        super.layoutOptimizerComponents(container, value);
        container.setLayout(new FlowLayout(FlowLayout.LEADING, 4, 0));
        container.add(optimizeCheckBox);
        container.add(new JLabel(LocalizationManager.getText("optimizer.dialog.start")));
        container.add(startSpinner);
        container.add(new JLabel(LocalizationManager.getText("optimizer.dialog.end")));
        container.add(endSpinner);
        container.add(new JLabel(LocalizationManager.getText("optimizer.dialog.step")));
        container.add(stepSpinner);
    }

    @Override
    public void validateParams() throws CommitErrorException {
        if (optimizeCheckBox.isSelected() && intOf(startSpinner) > intOf(endSpinner)) {
            throw new CommitErrorException("optimizer.dialog.error.value.range.is.required");
        }
    }

    @Override
    public Integer[] getParams() {
        if (!optimizeCheckBox.isSelected()) {
            return new Integer[] {intOf(valueSpinner)};
        }
        List<Integer> values = new ArrayList<>();
        int step = intOf(stepSpinner);
        for (int v = intOf(startSpinner); v <= intOf(endSpinner); v += step) {
            values.add(v);
        }
        return values.toArray(new Integer[0]);
    }

    /**
     * One value is shown as the value; several as a range from the smallest to the largest with
     * the smallest gap between them as step.
     */
    @Override
    public void setParams(Object[] values) {
        if (values == null || values.length == 0) {
            return;
        }
        int[] ints = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            ints[i] = ((Number) values[i]).intValue();
        }
        Arrays.sort(ints);
        if (ints.length == 1) {
            valueSpinner.setValue(ints[0]);
            optimizeCheckBox.setSelected(false);
        } else {
            int step = Integer.MAX_VALUE;
            for (int i = 1; i < ints.length; i++) {
                if (ints[i] > ints[i - 1]) {
                    step = Math.min(step, ints[i] - ints[i - 1]);
                }
            }
            startSpinner.setValue(ints[0]);
            endSpinner.setValue(ints[ints.length - 1]);
            stepSpinner.setValue(step == Integer.MAX_VALUE ? 1 : step);
            optimizeCheckBox.setSelected(true);
        }
        updateEnabled();
    }

    @Override
    public long getParamsNumber() {
        return getParams().length;
    }

    private static int intOf(JSpinner spinner) {
        return ((Number) spinner.getValue()).intValue();
    }
}
