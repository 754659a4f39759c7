package com.dalralix.dds2.greed.agent.strategy.tester.optimizer;

import com.dalralix.dds2.greed.agent.strategy.tester.util.OptimizerStrategyBean;

import java.util.Collection;
import java.util.List;

/**
 * Hands out the strategies of an optimisation batch by batch; which ones, and in what order, is up
 * to the way the combinations are chosen. The results of a batch are set on its beans before the
 * next batch is asked for.
 */
public interface IOptimizationStrategyIterator {

    boolean hasNext();

    /** The next strategies to run side by side (at most the batch size). */
    List<OptimizerStrategyBean> getNextBatch();

    /** The strategies not handed out (yet): when the iteration ended, those never run. */
    Collection<OptimizerStrategyBean> getSkippedBeans();
}
