package com.dalralix.api.indicators;

import com.dalralix.api.Period;

/**
 * One input of an indicator: a price series, whole bars or plain numbers.
 */
public class InputParameterInfo {

    /** What the input takes. */
    public enum Type {
        DOUBLE, PRICE, BAR
    }

    private final String name;
    private final Type type;
    private final boolean allowIndependentPeriod;
    private Period period;

    public InputParameterInfo(String name, Type type, boolean allowIndependentPeriod) {
        this.name = name;
        this.type = type;
        this.allowIndependentPeriod = allowIndependentPeriod;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    /** Whether a BAR input may use bars of another period than the chart's. */
    public boolean isAllowIndependentPeriod() {
        return allowIndependentPeriod;
    }

    /** Period of the bars of a BAR input; null for the chart's period. */
    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }
}
