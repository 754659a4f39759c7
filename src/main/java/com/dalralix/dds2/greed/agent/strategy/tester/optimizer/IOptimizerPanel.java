package com.dalralix.dds2.greed.agent.strategy.tester.optimizer;

import com.dalralix.dds2.greed.agent.strategy.tester.ExecutionControl;

/**
 * The tester's optimisation results panel as an optimisation run uses it.
 */
public interface IOptimizerPanel {

    void setExecutionControl(ExecutionControl executionControl);

    /** Removes the results of the last run. */
    void clearData();

    /** Frees what the last run's results hold. */
    void clearResources();
}
