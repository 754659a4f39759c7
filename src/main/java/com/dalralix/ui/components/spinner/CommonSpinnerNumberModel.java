package com.dalralix.ui.components.spinner;

import javax.swing.SpinnerNumberModel;

/**
 * Number model of the plain {@link CommonSpinner}; the spinner refuses it and asks for a
 * {@link CommonNumberSpinner}, which edits BigDecimal values.
 */
public class CommonSpinnerNumberModel extends SpinnerNumberModel {

    private static final long serialVersionUID = 1L;

    public CommonSpinnerNumberModel(Number value, Comparable<?> minimum, Comparable<?> maximum, Number stepSize) {
        super(value, minimum, maximum, stepSize);
    }
}
