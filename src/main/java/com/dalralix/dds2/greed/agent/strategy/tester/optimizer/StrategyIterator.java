/*
 * Hands out the given beans in list order, in batches of at most batchSize, and reports those not
 * yet handed out as skipped.
 */
package com.dalralix.dds2.greed.agent.strategy.tester.optimizer;

import com.dalralix.dds2.greed.agent.strategy.tester.util.OptimizerStrategyBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs every combination, in order, batch by batch.
 */
public class StrategyIterator implements IOptimizationStrategyIterator {

    private final LinkedList<OptimizerStrategyBean> remaining;
    private final int batchSize;

    public StrategyIterator(List<OptimizerStrategyBean> beans, int batchSize) {
        this.remaining = new LinkedList<>(beans);
        // A size of zero or less becomes 1, so each call to getNextBatch takes at least one bean
        // while any remain.
        this.batchSize = Math.max(1, batchSize);
    }

    @Override
    public boolean hasNext() {
        return !remaining.isEmpty();
    }

    @Override
    public List<OptimizerStrategyBean> getNextBatch() {
        List<OptimizerStrategyBean> batch = new ArrayList<>(batchSize);
        // The last batch may be shorter: 5 beans with size 2 give batches of 2, 2 and 1, and after
        // that an empty list.
        while (batch.size() < batchSize && !remaining.isEmpty()) {
            batch.add(remaining.removeFirst());
        }
        return batch;
    }

    @Override
    public Collection<OptimizerStrategyBean> getSkippedBeans() {
        return new ArrayList<>(remaining);
    }
}
