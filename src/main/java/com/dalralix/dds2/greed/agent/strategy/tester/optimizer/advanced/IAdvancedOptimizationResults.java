package com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced;

import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizerPreset;

import java.util.Map;

/**
 * The outcomes of an optimisation by combination.
 */
public interface IAdvancedOptimizationResults {

    Map<OptimizerPreset, AdvancedOptimizationResult> getAdvancedOptimizationResult();
}
