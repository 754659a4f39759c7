package com.dalralix.api.indicators;

/**
 * An optional input that is a whole number between a least and a greatest value.
 */
public class IntegerRangeDescription implements OptInputDescription {

    private final int defaultValue;
    private final int min;
    private final int max;

    public IntegerRangeDescription(int defaultValue, int min, int max) {
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
