/*
 * Pairs an optional input's name with the description of the values it may take; both are set once
 * in the constructor and only read afterwards.
 */
package com.dalralix.api.indicators;

/**
 * An optional input (setting) of an indicator.
 */
public class OptInputParameterInfo {

    private final String name;
    private final OptInputDescription description;

    public OptInputParameterInfo(String name, OptInputDescription description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public OptInputDescription getDescription() {
        return description;
    }
}
