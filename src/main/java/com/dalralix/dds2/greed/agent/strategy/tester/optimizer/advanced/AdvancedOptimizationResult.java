package com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced;

import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizerPreset;

/**
 * The outcome of one combination of an optimisation: its profit or loss, or skipped.
 */
public class AdvancedOptimizationResult {

    public final OptimizerPreset preset;
    public double profitLoss;
    /** Not run (e.g. dropped by the genetic search or cancelled). */
    public boolean isSkipped;

    public AdvancedOptimizationResult(OptimizerPreset preset, double profitLoss) {
        this.preset = preset;
        this.profitLoss = profitLoss;
    }
}
