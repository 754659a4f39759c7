/*
 * Checks that StrategyParameterCombinator expands a map of optimisation parameters into one
 * OptimizerPreset per combination of their values. The map's iteration order decides which
 * parameter changes slowest, like the outer loop of nested loops.
 */
package com.dalralix.dds2.greed.agent.strategy.tester.optimizer;

import static org.junit.Assert.assertEquals;

import com.dalralix.dds2.greed.agent.strategy.params.Variable;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.OptimizationParameter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The optimiser tries every combination of the parameters' values.
 */
public class StrategyParameterCombinatorTest {

    @Test
    public void everyCombinationOnceFirstParameterSlowest() {
        // A LinkedHashMap keeps "a" before "b"; the order asserted below depends on that, and a
        // HashMap would leave it unspecified.
        Map<String, OptimizationParameter> parameters = new LinkedHashMap<>();
        parameters.put("a", new OptimizationParameter("a", new Variable(1, int.class), new Variable(2, int.class)));
        parameters.put("b", new OptimizationParameter("b", new Variable("x", String.class),
                new Variable("y", String.class), new Variable("z", String.class)));

        List<OptimizerPreset> presets = StrategyParameterCombinator.getCombinations(parameters);

        // Two values of a times three values of b give 2 × 3 = 6 presets.
        assertEquals(6, presets.size());
        // With b varying fastest, indexes 0–2 are a=1 with x, y, z; index 2 is therefore a=1, b=z.
        assertEquals(1, presets.get(2).parameterValues.get("a").getValue());
        assertEquals("z", presets.get(2).parameterValues.get("b").getValue());
        // Index 3 starts the second block, where a moves on to 2.
        assertEquals(2, presets.get(3).parameterValues.get("a").getValue());
        // Counting distinct presets uses OptimizerPreset's equality, so six distinct presets mean
        // no combination repeats.
        assertEquals(6, presets.stream().distinct().count());
    }
}
