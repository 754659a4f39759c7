/*
 * Edits one number either as a single value spinner or, with "optimize" ticked, as a start, end
 * and step range whose spinners are enabled in place of the value. All four spinners share the
 * type given to the constructor. of() converts every number going into a model or out to getParams
 * to that type, so the arrays returned are Integer[], Long[] or Double[] as it says. Ranges are
 * walked with BigDecimal built from each value's text, and setParams turns a list of values back
 * into a range.
 */
package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A numeric parameter (int, long or double): its value, or when "optimize" is ticked the values
 * from start to end by step (e.g. 5..9 step 2 tries 5, 7, 9; 0.01..0.03 step 0.01 tries 0.01,
 * 0.02, 0.03). Decimal steps are counted exactly, so no value drifts by the double's rounding.
 */
public class NumberParameterOptimizer extends AbstractOptimizer {

    /** Width of a long or double spinner, in digits. */
    private static final int SPINNER_COLUMNS = 8;

    private final Class<? extends Number> type;
    private final JSpinner valueSpinner;
    private final JCheckBox optimizeCheckBox = new JCheckBox();
    private final JSpinner startSpinner;
    private final JSpinner endSpinner;
    private final JSpinner stepSpinner;

    /**
     * @param type Integer, Long or Double: the type of the values given and tried
     * @param step the first step shown (also the spinners' increment)
     */
    public NumberParameterOptimizer(Class<? extends Number> type, Number value, Number maximum, Number minimum, Number step,
            boolean mandatory, boolean readOnly) {
        super(mandatory, readOnly);
        this.type = type;
        // The starting value is clamped into the bounds, since SpinnerNumberModel rejects a value
        // outside them: 150 with a maximum of 100 starts at 100.
        Number start = value.doubleValue() > maximum.doubleValue() ? maximum : value.doubleValue() < minimum.doubleValue() ? minimum : value;
        valueSpinner = spinner(start, minimum, maximum, step);
        startSpinner = spinner(start, minimum, maximum, step);
        endSpinner = spinner(start, minimum, maximum, step);
        // A whole-number step may span up to maximum minus minimum (at least 1); a double step is
        // left unbounded.
        Number largestStep = type == Double.class ? (Number) Double.MAX_VALUE : of(Math.max(1, maximum.doubleValue() - minimum.doubleValue()));
        // The step's lower bound is the smallest positive value of the type, so the step spinner
        // can't reach zero or go negative.
        stepSpinner = spinner(step, type == Double.class ? (Number) Double.MIN_VALUE : of(1), largestStep, step);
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

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private JSpinner spinner(Number value, Number minimum, Number maximum, Number step) {
        // The model compares its value with its bounds, so value, bounds and step are all made the
        // same boxed type first.
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(of(value), (Comparable) of(minimum), (Comparable) of(maximum), of(step)));
        if (type == Double.class) {
            // Shows up to ten decimals without trailing zeros, so small steps such as 0.0001 stay
            // readable.
            spinner.setEditor(new JSpinner.NumberEditor(spinner, "0.##########"));
        }
        if (type != Integer.class) {
            // sized for the values, not for the far bounds of the type
            ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(SPINNER_COLUMNS);
        }
        return spinner;
    }

    /** The number as a value of the parameter's type. */
    private Number of(Number number) {
        if (type == Double.class) {
            return number.doubleValue();
        }
        if (type == Long.class) {
            return number.longValue();
        }
        // Fractions are cut toward zero for whole-number types, whether the input is a BigDecimal
        // or a double.
        return number.intValue();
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
        // Start above end is the only error; start equal to end yields one value.
        if (optimizeCheckBox.isSelected() && decimalOf(startSpinner).compareTo(decimalOf(endSpinner)) > 0) {
            throw new CommitErrorException("optimizer.dialog.error.value.range.is.required");
        }
    }

    @Override
    public Number[] getParams() {
        if (!optimizeCheckBox.isSelected()) {
            return array(List.of(of((Number) valueSpinner.getValue())));
        }
        List<Number> values = new ArrayList<>();
        BigDecimal step = decimalOf(stepSpinner);
        BigDecimal end = decimalOf(endSpinner);
        // Adding a BigDecimal step keeps decimals exact: 0.1..0.3 step 0.1 yields 0.1, 0.2 and
        // 0.3, whereas summing doubles gives 0.30000000000000004 and would drop the last. The
        // positive-step test keeps the loop from never ending.
        for (BigDecimal v = decimalOf(startSpinner); v.compareTo(end) <= 0 && step.signum() > 0; v = v.add(step)) {
            values.add(of(v));
        }
        return array(values);
    }

    private Number[] array(List<Number> values) {
        if (type == Double.class) {
            // The array's runtime type matches the parameter type, which the cast in
            // IntegerParameterOptimizer.getParams relies on.
            return values.toArray(new Double[0]);
        }
        return type == Long.class ? values.toArray(new Long[0]) : values.toArray(new Integer[0]);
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
        BigDecimal[] numbers = new BigDecimal[values.length];
        for (int i = 0; i < values.length; i++) {
            numbers[i] = new BigDecimal(String.valueOf(values[i]));
        }
        // Sorting makes the first and last entries the range bounds, whatever order the values
        // came in.
        Arrays.sort(numbers);
        if (numbers.length == 1) {
            valueSpinner.setValue(of(numbers[0]));
            optimizeCheckBox.setSelected(false);
        } else {
            BigDecimal step = null;
            // The step is the smallest positive gap. [9, 5, 7] gives 5..9 step 2. [1, 2, 4] gives
            // 1..4 step 1, which then tries 3 too. Equal values such as [3, 3] leave the step
            // null, so 1 is used.
            for (int i = 1; i < numbers.length; i++) {
                BigDecimal gap = numbers[i].subtract(numbers[i - 1]);
                if (gap.signum() > 0 && (step == null || gap.compareTo(step) < 0)) {
                    step = gap;
                }
            }
            startSpinner.setValue(of(numbers[0]));
            endSpinner.setValue(of(numbers[numbers.length - 1]));
            stepSpinner.setValue(of(step == null ? BigDecimal.ONE : step));
            optimizeCheckBox.setSelected(true);
        }
        // Setting the check box to the state it already has fires no item event, so the spinners'
        // enabled states are refreshed here as well.
        updateEnabled();
    }

    @Override
    public long getParamsNumber() {
        return getParams().length;
    }

    private static BigDecimal decimalOf(JSpinner spinner) {
        // Going through the text turns a double 0.1 into exactly 0.1 rather than its binary
        // expansion.
        return new BigDecimal(String.valueOf(spinner.getValue()));
    }
}
