package com.dalralix.dds2.greed.agent.strategy.tester.optimizer;

import com.dalralix.api.IStrategy;
import com.dalralix.dds2.greed.agent.strategy.tester.ExecutionControl;
import com.dalralix.dds2.greed.agent.strategy.tester.util.OptimizerStrategyBean;

import java.util.List;

/**
 * The tester's optimisation results panel as an optimisation run uses it.
 */
public interface IOptimizerPanel {

    void setExecutionControl(ExecutionControl executionControl);

    /** Shows the strategies of a new run (one row per combination, results to come). */
    void init(List<OptimizerStrategyBean> optimizationData);

    /** Removes the results of the last run. */
    void clearData();

    /** Frees what the last run's results hold. */
    void clearResources();

    /** The run of the strategy ended: what its report holds is taken into its row and released. */
    void removeReport(IStrategy strategy);
}
