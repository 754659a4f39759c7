package com.dalralix.api.indicators;

/**
 * An optional input that is on or off.
 */
public class BooleanOptInputDescription implements OptInputDescription {

    private final boolean defaultValue;

    public BooleanOptInputDescription(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }
}
