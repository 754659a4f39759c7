package com.dalralix.api.indicators;

/**
 * An optional input that takes one of a few whole numbers, each with a name (e.g. the kind of a
 * moving average).
 */
public class IntegerListDescription implements OptInputDescription {

    private final int defaultValue;
    private final int[] values;
    private final String[] names;

    public IntegerListDescription(int defaultValue, int[] values, String[] names) {
        this.defaultValue = defaultValue;
        this.values = values.clone();
        this.names = names.clone();
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int[] getValues() {
        return values.clone();
    }

    /** The name of each value, in the same order. */
    public String[] getNames() {
        return names.clone();
    }
}
