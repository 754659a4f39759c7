/*
 * Holds one parameter combination as a fixed, insertion-ordered copy, and gives it value equality
 * so it can key maps and sets of results.
 */
package com.dalralix.dds2.greed.agent.strategy.tester.optimizer;

import com.dalralix.dds2.greed.agent.strategy.params.Variable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One combination of parameter values an optimisation runs the strategy with (parameter name →
 * value).
 */
public class OptimizerPreset {

    public final Map<String, Variable> parameterValues;

    public OptimizerPreset(Map<String, Variable> parameterValues) {
        // The map is copied before wrapping, so later changes to the caller's map reach neither
        // the preset nor its hash code.
        this.parameterValues = Collections.unmodifiableMap(new LinkedHashMap<>(parameterValues));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OptimizerPreset && parameterValues.equals(((OptimizerPreset) o).parameterValues);
    }

    @Override
    public int hashCode() {
        return parameterValues.hashCode();
    }

    @Override
    public String toString() {
        return parameterValues.toString();
    }
}
