/*
 * Keeps one result per preset in a synchronized, insertion-ordered map; adding a preset again
 * replaces its result but keeps its first position.
 */
package com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced;

import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizerPreset;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The outcomes of an optimisation, in the order they were added.
 */
public class AdvancedOptimizationResults implements IAdvancedOptimizationResults {

    private final Map<OptimizerPreset, AdvancedOptimizationResult> results =
            Collections.synchronizedMap(new LinkedHashMap<>());

    public AdvancedOptimizationResults() {
    }

    /** A copy of the other results. */
    public AdvancedOptimizationResults(IAdvancedOptimizationResults other) {
        if (other != null) {
            results.putAll(other.getAdvancedOptimizationResult());
        }
    }

    public void addAdvancedOptimizationResult(OptimizerPreset preset, AdvancedOptimizationResult result) {
        results.put(preset, result);
    }

    @Override
    public Map<OptimizerPreset, AdvancedOptimizationResult> getAdvancedOptimizationResult() {
        // Locks the map while copying, since iterating a synchronized map needs its lock; callers
        // get a snapshot that later additions do not change.
        synchronized (results) {
            return new LinkedHashMap<>(results);
        }
    }
}
