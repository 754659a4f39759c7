package com.dalralix.dds2.greed.agent.strategy.tester.optimizer;

/**
 * How the parameter combinations of an optimisation are chosen: all of them, a random sample, or
 * by a genetic search.
 */
public enum OptimizationType {
    FULL,
    MONTECARLO,
    GENETIC;

    /** The type of the name; null when none has it. */
    public static OptimizationType fromString(String name) {
        for (OptimizationType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
