/*
 * A slippage spinner for one instrument type, with a 0 to 10000 range, step 0.1 and precision 1.
 * It is built from the type's default slippage but at once replaced by the slippage restored from
 * settings storage for that type. Switching to a different type reloads the stored value.
 */
package com.dalralix.dds2.greed.gui.util.spinners;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.ui.components.spinner.ISpinnerInitialValueProvider;

import java.math.BigDecimal;

/**
 * Slippage spinner.
 *
 */
public class SlippageJSpinner extends CommonJSpinner {

    private static final long serialVersionUID = 1L;

    private static final double MAX = 10000;

    private static final double STEP = 0.1;

    private static final int PRECISION = 1;

    private InstrumentsType type;

    public SlippageJSpinner(InstrumentsType type, ISpinnerInitialValueProvider spinnerInitialValueProvider) {
        super(type.getDefaultSlippage(), MAX, STEP, PRECISION, spinnerInitialValueProvider);
        this.type = type;
        // Runs after the field is set, because the restore reads the current type.
        restoreDefaultSlippage();
    }

    public SlippageJSpinner(InstrumentsType type) {
        super(type.getDefaultSlippage(), MAX, STEP, PRECISION);
        this.type = type;
        restoreDefaultSlippage();
    }

    public void restoreDefaultSlippage() {
        restoreDefaultSlippage(type);
    }

    public void restoreDefaultSlippage(InstrumentsType type) {
        BigDecimal defaultValue = GreedContext.get(GreedContext.SETTINGS_STORAGE).restoreSlippage(type);
        setValue(defaultValue);
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus goes straight to the text field, so typing lands in the editor.
        return getEditor().requestFocusInWindow();
    }

    public void setInstrumentsType(InstrumentsType type) {
        // Setting the same type is a no-op, so any value the user has edited is kept.
        if (this.type == type) {
            return;
        }
        this.type = type;
        restoreDefaultSlippage(); 
    }
}
