/*
 * Builds the cartesian product of the parameter values by extending every partial combination with
 * each value of the next parameter, then wraps each finished combination in a preset.
 */
package com.dalralix.dds2.greed.agent.strategy.tester.optimizer;

import com.dalralix.dds2.greed.agent.strategy.params.Variable;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.OptimizationParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes every combination of the values the optimised parameters take.
 */
public final class StrategyParameterCombinator {

    private StrategyParameterCombinator() {
    }

    /**
     * All combinations (the cartesian product), the first parameter varying slowest; a parameter
     * without values leaves no combination.
     */
    public static List<OptimizerPreset> getCombinations(Map<String, OptimizationParameter> parameters) {
        // Starts from one empty combination, so with no parameters the result is a single preset
        // without values.
        List<Map<String, Variable>> partial = new ArrayList<>();
        partial.add(new LinkedHashMap<>());
        for (Map.Entry<String, OptimizationParameter> entry : parameters.entrySet()) {
            List<Map<String, Variable>> next = new ArrayList<>();
            // Each pass multiplies the count: a parameter with two values and then one with three
            // give 2 and then 6 maps, and this loop order makes the first parameter vary slowest.
            for (Map<String, Variable> combination : partial) {
                for (Variable value : entry.getValue().values) {
                    // A fresh copy per value, since one partial map feeds every value; a parameter
                    // with zero values adds nothing, so the product becomes empty.
                    Map<String, Variable> extended = new LinkedHashMap<>(combination);
                    extended.put(entry.getKey(), value);
                    next.add(extended);
                }
            }
            partial = next;
        }
        List<OptimizerPreset> presets = new ArrayList<>(partial.size());
        for (Map<String, Variable> combination : partial) {
            presets.add(new OptimizerPreset(combination));
        }
        return presets;
    }
}
