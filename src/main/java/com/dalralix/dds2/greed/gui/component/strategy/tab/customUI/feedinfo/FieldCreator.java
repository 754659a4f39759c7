package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.spinner.CommonNumberSpinner;
import com.dalralix.ui.components.spinner.CommonSpinnerBigDecimalModel;

import java.awt.Dimension;
import java.math.BigDecimal;

import javax.swing.JComboBox;

/**
 * Makes the fields of the descriptor's sub-panels, all of one size.
 */
final class FieldCreator {

    static final Dimension PARAMETER_DEFAULT_SIZE = new Dimension(120, 22);

    private static final BigDecimal MAX_VALUE = new BigDecimal(1_000_000);

    private FieldCreator() {
    }

    /** A whole-number spinner from 1 up, starting at the value, moving by the step. */
    static CommonNumberSpinner createNumberField(BigDecimal value, BigDecimal stepSize) {
        CommonNumberSpinner spinner = new CommonNumberSpinner(new CommonSpinnerBigDecimalModel(value, BigDecimal.ONE, MAX_VALUE, stepSize));
        spinner.setPreferredSize(PARAMETER_DEFAULT_SIZE);
        spinner.setMinimumSize(PARAMETER_DEFAULT_SIZE);
        return spinner;
    }

    /** A combo box of the values with one selected. */
    static <T> JComboBox<T> createComboBoxField(T selected, T[] values) {
        JComboBox<T> comboBox = new CommonComboBox<>(values);
        comboBox.setSelectedItem(selected);
        comboBox.setPreferredSize(PARAMETER_DEFAULT_SIZE);
        return comboBox;
    }
}
