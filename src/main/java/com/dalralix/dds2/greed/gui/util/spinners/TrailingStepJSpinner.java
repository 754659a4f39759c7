/*
 * A trailing-step spinner with step 1, precision 1 and a maximum of 10000. Its minimum is fixed
 * when the class loads.
 */
package com.dalralix.dds2.greed.gui.util.spinners;

import com.dalralix.dds2.greed.GreedContext;

/**
 * Trailing step spinner.
 *
 */
public class TrailingStepJSpinner extends CommonJSpinner {

    private static final long serialVersionUID = 1L;

    private static int MIN_TRAILING_STEP;

    static {
        // Chosen once per class load: 10 when GreedContext.isDemo() or isLive() is true, otherwise
        // 4.
        if ( GreedContext.isDemo() || GreedContext.isLive() ) {
            MIN_TRAILING_STEP=10;
        } else {
            MIN_TRAILING_STEP = 4;
        }
    }

    private static final int MAX_TRAILING_STEP = 10000;

    public TrailingStepJSpinner(double value) {
        super(value, MIN_TRAILING_STEP, MAX_TRAILING_STEP, 1, 1);
    }
}
