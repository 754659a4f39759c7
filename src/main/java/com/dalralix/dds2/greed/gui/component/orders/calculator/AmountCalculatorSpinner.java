/*
 * Keeps two decimal models for one spinner: the model given to the superclass, used for currency,
 * and a second one with a 0.01 step and two fraction digits, used for equity. switchModel chooses
 * which model is active, and updateModelRange sets the bounds of either model.
 */
package com.dalralix.dds2.greed.gui.component.orders.calculator;

import com.dalralix.ui.components.spinner.CommonNumberSpinner;
import com.dalralix.ui.components.spinner.CommonSpinnerBigDecimalModel;

import java.math.BigDecimal;

public class AmountCalculatorSpinner extends CommonNumberSpinner {
    /**
     * Field initializers run after the super constructor returns, so this holds the model that was
     * passed to super.
     */
    protected CommonSpinnerBigDecimalModel currencyModel = getModel();
    protected CommonSpinnerBigDecimalModel equityModel = new CommonSpinnerBigDecimalModel();

    public AmountCalculatorSpinner() {
        super(new CommonSpinnerBigDecimalModel(0, 0, 0, 1));
        equityModel.setStepSize(BigDecimal.valueOf(0.01));
        equityModel.setMaximumFractionDigits(2);
    }

    public void switchModel(boolean currency) {
        if (currency) {
            setModel(currencyModel);
        } else {
            setModel(equityModel);
        }
    }

    public void updateModelRange(boolean currency, BigDecimal minValue, BigDecimal maxValue) {
       if (currency) {
           currencyModel.setMinimum(minValue);
           currencyModel.setMaximum(maxValue);
       } else {
           equityModel.setMinimum(minValue);
           equityModel.setMaximum(maxValue);
       }
    }
}
