package com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.algorithms;

import com.dalralix.dds2.greed.agent.strategy.params.Variable;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.IOptimizationStrategyIterator;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.TesterBean;
import com.dalralix.dds2.greed.agent.strategy.tester.util.OptimizerStrategyBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Genetic search over the combinations: the first batch is picked at random; each later batch is
 * bred from the best results so far (each parameter value taken from one of two parents, now and
 * then mutated to another value), a combination already run being replaced by a random one not
 * run yet. It stops after the given percentage of the combinations (at least one batch).
 */
public class GeneticAlgorithmIterator implements IOptimizationStrategyIterator {

    /** Chance that a bred parameter value is replaced by a random one. */
    private static final double MUTATION_RATE = 0.1;
    /** Share of the results run so far the parents are picked from. */
    private static final double ELITE_SHARE = 0.3;

    private final TesterBean testerBean;
    private final int batchSize;
    private final int toProcess;
    private final Random random;
    /** Not run yet, by combination. */
    private final Map<Map<String, Variable>, OptimizerStrategyBean> untried = new LinkedHashMap<>();
    private final List<OptimizerStrategyBean> handedOut = new ArrayList<>();
    /** The values each parameter takes in the combinations. */
    private final Map<String, List<Variable>> valuesByParameter = new LinkedHashMap<>();

    public GeneticAlgorithmIterator(TesterBean testerBean, List<OptimizerStrategyBean> beans, int percentToProcess,
            int batchSize) {
        this(testerBean, beans, percentToProcess, batchSize, new Random());
    }

    GeneticAlgorithmIterator(TesterBean testerBean, List<OptimizerStrategyBean> beans, int percentToProcess,
            int batchSize, Random random) {
        this.testerBean = testerBean;
        this.batchSize = Math.max(1, batchSize);
        this.random = random;
        int percent = Math.max(0, Math.min(100, percentToProcess));
        int count = (int) Math.ceil(beans.size() * percent / 100d);
        this.toProcess = beans.isEmpty() ? 0 : Math.max(Math.min(this.batchSize, beans.size()), count);
        Map<String, Set<Variable>> values = new LinkedHashMap<>();
        for (OptimizerStrategyBean bean : beans) {
            Map<String, Variable> combination = bean.preset == null ? new HashMap<>() : bean.preset.parameterValues;
            untried.put(combination, bean);
            for (Map.Entry<String, Variable> entry : combination.entrySet()) {
                values.computeIfAbsent(entry.getKey(), k -> new LinkedHashSet<>()).add(entry.getValue());
            }
        }
        for (Map.Entry<String, Set<Variable>> entry : values.entrySet()) {
            valuesByParameter.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    public TesterBean getTesterBean() {
        return testerBean;
    }

    @Override
    public boolean hasNext() {
        return !untried.isEmpty() && handedOut.size() < toProcess;
    }

    @Override
    public List<OptimizerStrategyBean> getNextBatch() {
        int size = Math.min(batchSize, toProcess - handedOut.size());
        List<OptimizerStrategyBean> parents = getParents();
        List<OptimizerStrategyBean> batch = new ArrayList<>(size);
        while (batch.size() < size && !untried.isEmpty()) {
            OptimizerStrategyBean next = parents.size() < 2 ? null : untried.remove(breed(parents));
            if (next == null) {
                next = untried.remove(randomUntried());
            }
            batch.add(next);
        }
        handedOut.addAll(batch);
        return batch;
    }

    /** The best results run so far (at least two when there are two). */
    private List<OptimizerStrategyBean> getParents() {
        List<OptimizerStrategyBean> ran = new ArrayList<>();
        for (OptimizerStrategyBean bean : handedOut) {
            if (!Double.isNaN(bean.getProfitLoss())) {
                ran.add(bean);
            }
        }
        ran.sort(Comparator.comparingDouble(OptimizerStrategyBean::getProfitLoss).reversed());
        int count = Math.max(2, (int) Math.ceil(ran.size() * ELITE_SHARE));
        return ran.subList(0, Math.min(count, ran.size()));
    }

    /** A child combination of two different parents picked at random. */
    private Map<String, Variable> breed(List<OptimizerStrategyBean> parents) {
        OptimizerStrategyBean first = parents.get(random.nextInt(parents.size()));
        OptimizerStrategyBean second = first;
        while (second == first) {
            second = parents.get(random.nextInt(parents.size()));
        }
        Map<String, Variable> child = new LinkedHashMap<>();
        for (Map.Entry<String, List<Variable>> entry : valuesByParameter.entrySet()) {
            String name = entry.getKey();
            Variable value;
            if (random.nextDouble() < MUTATION_RATE) {
                value = entry.getValue().get(random.nextInt(entry.getValue().size()));
            } else {
                OptimizerStrategyBean parent = random.nextBoolean() ? first : second;
                value = parent.preset.parameterValues.get(name);
            }
            child.put(name, value);
        }
        return child;
    }

    private Map<String, Variable> randomUntried() {
        int index = random.nextInt(untried.size());
        for (Map<String, Variable> combination : untried.keySet()) {
            if (index-- == 0) {
                return combination;
            }
        }
        throw new IllegalStateException("No combination left");
    }

    @Override
    public Collection<OptimizerStrategyBean> getSkippedBeans() {
        return new ArrayList<>(untried.values());
    }
}
