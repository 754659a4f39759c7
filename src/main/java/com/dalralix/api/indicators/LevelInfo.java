package com.dalralix.api.indicators;

/**
 * A horizontal level drawn with an indicator (e.g. 70 and 30 of an oscillator).
 */
public class LevelInfo {

    private final String label;
    private final double value;

    public LevelInfo(String label, double value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public double getValue() {
        return value;
    }
}
