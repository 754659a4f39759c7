package com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced;

import com.dalralix.dds2.greed.agent.strategy.params.Variable;

/**
 * A parameter to optimise and the values it is tried with.
 */
public class OptimizationParameter {

    public final String key;
    public final Variable[] values;

    public OptimizationParameter(String key, Variable... values) {
        this.key = key;
        this.values = values;
    }
}
