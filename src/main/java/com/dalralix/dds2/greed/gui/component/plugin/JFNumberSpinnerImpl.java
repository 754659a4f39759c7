/*
 * Exposes a CommonNumberSpinner backed by a CommonSpinnerBigDecimalModel as a plug-in
 * JFNumberSpinner. Each constructor builds the model from the given value, bounds and step and
 * passes the finished spinner to the superclass, so createComponent is not used by these
 * constructors. The typed getters and setters all delegate to the spinner, which holds the only
 * copy of the value.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFNumberSpinner;
import com.dalralix.ui.components.spinner.CommonNumberSpinner;
import com.dalralix.ui.components.spinner.CommonSpinnerBigDecimalModel;

import java.math.BigDecimal;

import javax.swing.JSpinner;

/**
 * Plug-in Swing component implementation.
 * Number-spinner.
 */
class JFNumberSpinnerImpl
                    extends AbstractJFComponent<JSpinner, CommonNumberSpinner>
                    implements JFNumberSpinner {

    JFNumberSpinnerImpl(double value, double minimum, double maximum,
                        double stepSize) {
        super(new CommonNumberSpinner(new CommonSpinnerBigDecimalModel(
                                value, minimum, maximum, stepSize)));
    }

    /**
     * Same as the double form, but also passes the maximum number of fraction digits to the model.
     */
    JFNumberSpinnerImpl(double value, double minimum, double maximum,
                        double stepSize, int maximumFractionDigits) {
        super(new CommonNumberSpinner(new CommonSpinnerBigDecimalModel(
                                value, minimum, maximum, stepSize, maximumFractionDigits)));
    }
    
    /**
     * The long, int and BigDecimal overloads hand their arguments unchanged to the matching model
     * constructor.
     */
    JFNumberSpinnerImpl(long value, long minimum, long maximum,
                        long stepSize) {
        super(new CommonNumberSpinner(new CommonSpinnerBigDecimalModel(
                                value, minimum, maximum, stepSize)));
    }
    
    JFNumberSpinnerImpl(int value, int minimum, int maximum,
                        int stepSize) {
        super(new CommonNumberSpinner(new CommonSpinnerBigDecimalModel(
                                value, minimum, maximum, stepSize)));
    }
    
    JFNumberSpinnerImpl(BigDecimal value, BigDecimal minimum, BigDecimal maximum,
                        BigDecimal stepSize) {
        super(new CommonNumberSpinner(new CommonSpinnerBigDecimalModel(
                                value, minimum, maximum, stepSize)));
    }
    
    /**
     * A spinner with the model's no-argument settings, reached only through the superclass
     * no-argument constructor, which none of these constructors call.
     */
    @Override
    protected CommonNumberSpinner createComponent() {
        return new CommonNumberSpinner(new CommonSpinnerBigDecimalModel());
    }

    public BigDecimal getValue() {
        return component.getValue();
    }

    public int getIntValue() {
        return component.getIntValue();
    }

    public long getLongValue() {
        return component.getLongValue();
    }

    public double getDoubleValue() {
        return component.getDoubleValue();
    }

    public void setValue(BigDecimal value) {
        component.setValue(value);
    }

    public void setValue(int value) {
        component.setValue(value);
    }

    public void setValue(long value) {
        component.setValue(value);
    }

    public void setValue(double value) {
        component.setValue(value);
    }

    /**
     * Validity and the last valid value are kept by the spinner, not by this wrapper.
     */
    public boolean isValidValue() {
        return component.isValidValue();
    }

    public BigDecimal getLastValidValue() {
        return component.getLastValidValue();
    }

}
