package com.dalralix.dds2.greed.gui.component.settings.instruments;

import com.dalralix.dds2.greed.gui.util.spinners.CommonJSpinner;

/**
 * Special class for Instruments Pip offset spinner.
 */
public class InstrumentsPipSpinner extends CommonJSpinner {

    /** Generated serial version UID. */
    private static final long serialVersionUID = 4761472206850444205L;

    /**
     * Default offset value.
     */
    private static final double PIP_OFFSET = 10.0d;

    /**
     * Minimal offset allowed.
     */
    private static final double OFFSET_MIN = 0.1d;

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
     * Creates special Instruments Pip Offset spinner.
     */
    public InstrumentsPipSpinner() {
        // Starts at 10.0 and moves in steps of 0.1 between 0.1 and 10000.0, shown with one
        // decimal. The lower bound keeps a zero pip offset out of range.
        super(PIP_OFFSET, OFFSET_MIN, OFFSET_MAX, STEP, PRECISION);
    }
}
