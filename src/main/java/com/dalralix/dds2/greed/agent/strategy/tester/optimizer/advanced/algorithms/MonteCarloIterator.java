/*
 * Randomly samples the optimisation combinations and hands them out in batches. The constructor
 * shuffles a copy of the beans, keeps a share of them to run and sets the rest aside. getNextBatch
 * takes beans from the front of the kept list, and hasNext is true while any remain.
 * getSkippedBeans returns the discarded beans plus any that were never handed out.
 */
package com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.algorithms;

import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.IOptimizationStrategyIterator;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.TesterBean;
import com.dalralix.dds2.greed.agent.strategy.tester.util.OptimizerStrategyBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Monte Carlo sampling: a random share of the combinations is run (in random order), the given
 * percentage is thrown away; at least one combination is always run.
 */
public class MonteCarloIterator implements IOptimizationStrategyIterator {

    private final TesterBean testerBean;
    private final LinkedList<OptimizerStrategyBean> toRun = new LinkedList<>();
    private final List<OptimizerStrategyBean> thrownAway = new ArrayList<>();
    private final int batchSize;

    public MonteCarloIterator(TesterBean testerBean, List<OptimizerStrategyBean> beans, int throwawayPercent,
            int batchSize) {
        this(testerBean, beans, throwawayPercent, batchSize, new Random());
    }

    /**
     * Takes the Random as a parameter so the shuffle can be seeded.
     */
    MonteCarloIterator(TesterBean testerBean, List<OptimizerStrategyBean> beans, int throwawayPercent, int batchSize,
            Random random) {
        this.testerBean = testerBean;
        // A batch size of zero or less becomes 1, so each getNextBatch call still makes progress.
        this.batchSize = Math.max(1, batchSize);
        List<OptimizerStrategyBean> shuffled = new ArrayList<>(beans);
        Collections.shuffle(shuffled, random);
        int percent = Math.max(0, Math.min(100, throwawayPercent));
        // For example, 7 beans with 30% thrown away gives ceil(7 * 70 / 100) = ceil(4.9) = 5 to
        // run and 2 discarded.
        int count = (int) Math.ceil(shuffled.size() * (100 - percent) / 100d);
        if (!shuffled.isEmpty()) {
            // At 100% the count would be 0; raising it to 1 still runs one bean unless the list is
            // empty.
            count = Math.max(1, count);
        }
        toRun.addAll(shuffled.subList(0, count));
        thrownAway.addAll(shuffled.subList(count, shuffled.size()));
    }

    public TesterBean getTesterBean() {
        return testerBean;
    }

    @Override
    public boolean hasNext() {
        return !toRun.isEmpty();
    }

    @Override
    public List<OptimizerStrategyBean> getNextBatch() {
        List<OptimizerStrategyBean> batch = new ArrayList<>(batchSize);
        // The last batch can be smaller than batchSize.
        while (batch.size() < batchSize && !toRun.isEmpty()) {
            batch.add(toRun.removeFirst());
        }
        return batch;
    }

    @Override
    public Collection<OptimizerStrategyBean> getSkippedBeans() {
        List<OptimizerStrategyBean> skipped = new ArrayList<>(thrownAway);
        // Beans still waiting in toRun are reported as skipped too.
        skipped.addAll(toRun);
        return skipped;
    }
}
