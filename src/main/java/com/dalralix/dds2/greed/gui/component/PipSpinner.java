/*
 * A pip spinner: a decimal value with one decimal place, starting at 10, limited to 0.1 through
 * 100000 and stepping by 0.1. Its setEnabled is identical to PercentageSpinner's.
 */
package com.dalralix.dds2.greed.gui.component;

import com.dalralix.ui.components.spinner.CommonSpinnerBigDecimalModel;
import com.dalralix.ui.components.spinner.ISpinnerInitialValueProvider;
import com.dalralix.ui.components.spinner.ThreeStateSpinner;

public class PipSpinner extends ThreeStateSpinner {
	private static final double PIP_OFFSET = 10;
    private static final double OFFSET_MIN = 0.1;
    private static final double OFFSET_MAX = 100000;
    private static final double STEP = 0.1;
    /**
     * One decimal place, matching the 0.1 step and the 0.1 minimum.
     */
    private static final int PRECISION = 1;

	public PipSpinner() {
        super(new CommonSpinnerBigDecimalModel(PIP_OFFSET, OFFSET_MIN, OFFSET_MAX, STEP, PRECISION));
	}
	
	public PipSpinner(ISpinnerInitialValueProvider spinnerInitialValueProvider) {
        super(new CommonSpinnerBigDecimalModel(PIP_OFFSET, OFFSET_MIN, OFFSET_MAX, STEP, PRECISION), spinnerInitialValueProvider);
	}

    public void setEnabled(boolean enabled) {
        boolean wasEnabled = isEnabled();
        super.setEnabled(enabled);
        // The editor is hidden while disabled; checkBorder runs only when the enabled state
        // actually changes.
        getEditor().setVisible(enabled);
        if (wasEnabled != enabled) {
            checkBorder();
        }
    }

}
