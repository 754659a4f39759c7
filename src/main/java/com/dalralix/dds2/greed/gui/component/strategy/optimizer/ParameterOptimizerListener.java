package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

/**
 * Told when the values an optimiser will try changed (e.g. to update the number of runs).
 */
public interface ParameterOptimizerListener {

    void parametersChanged(ParameterOptimizer optimizer);
}
