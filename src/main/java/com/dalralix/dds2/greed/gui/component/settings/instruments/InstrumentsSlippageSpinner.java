package com.dalralix.dds2.greed.gui.component.settings.instruments;

import com.dalralix.dds2.greed.gui.util.spinners.CommonJSpinner;

/**
 * Special class for Instruments Slippage offset spinner.
 */
public class InstrumentsSlippageSpinner extends CommonJSpinner {

    /** Generated serial version UID. */
    private static final long serialVersionUID = 4761472206850444205L;

    /**
     * Default offset value.
     */
    private static final double PIP_OFFSET = 10.0d;

    /**
     * Minimal offset allowed.
     */
    private static final double OFFSET_MIN = 0.0d;

    /**
     * Maximal offset allowed.
     */
    private static final double OFFSET_MAX = 10000.0d;

    /**
     * Spinner increase / decrease step.
     */
    private static final double STEP = 0.1d;

    /**
     * Decimals after the dot.
     */
    private static final int PRECISION = 1;

    /**
     * Creates special Instruments Slippage Offset spinner.
     */
    public InstrumentsSlippageSpinner() {
        // Same range as the pip spinner, except the minimum is 0.0, so zero slippage can be set.
        // It starts at 10.0 with steps of 0.1 and one decimal.
        super(PIP_OFFSET, OFFSET_MIN, OFFSET_MAX, STEP, PRECISION);
    }
}
