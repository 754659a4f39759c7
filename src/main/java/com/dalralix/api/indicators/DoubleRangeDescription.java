package com.dalralix.api.indicators;

/**
 * An optional input that is a number between a least and a greatest value.
 */
public class DoubleRangeDescription implements OptInputDescription {

    private final double defaultValue;
    private final double min;
    private final double max;

    public DoubleRangeDescription(double defaultValue, double min, double max) {
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }
}
