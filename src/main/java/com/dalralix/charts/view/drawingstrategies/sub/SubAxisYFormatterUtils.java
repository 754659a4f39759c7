package com.dalralix.charts.view.drawingstrategies.sub;

import com.dalralix.charts.mappers.value.IValueToYMapper;

import java.text.DecimalFormat;

/**
 * Sets up the number format of a sub panel's values for the panel's scale.
 */
public final class SubAxisYFormatterUtils {

    /** Most decimals a sub panel's value is shown with. */
    private static final int MAX_FRACTION_DIGITS = 8;

    private SubAxisYFormatterUtils() {
    }

    /**
     * Gives the format as many decimals as tell one pixel of the mapper's panel from the next: a
     * pixel worth 0.003 gives 3 decimals, a pixel worth 2 or more none.
     */
    public static void setup(DecimalFormat format, IValueToYMapper valueToYMapper) {
        double valuePerPixel = Math.abs(valueToYMapper.vy(0) - valueToYMapper.vy(1));
        int digits = (int) Math.ceil(-Math.log10(valuePerPixel));
        digits = Math.max(0, Math.min(MAX_FRACTION_DIGITS, digits));
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
    }
}
