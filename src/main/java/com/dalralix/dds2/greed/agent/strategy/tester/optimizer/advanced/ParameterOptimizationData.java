package com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced;

import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizationType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an optimisation is asked to do: the parameters with the values to try, how the
 * combinations are chosen, how many strategies run side by side, and when a run is given up.
 */
public class ParameterOptimizationData {

    /** The optimised parameters by field name, in the order chosen. */
    public final Map<String, OptimizationParameter> parameters;
    public final OptimizationType optimizationType;
    /**
     * Percent of the initial deposit a strategy may lose before its run is given up; 0 runs every
     * strategy to the end.
     */
    public final double dropDown;
    /** How many strategies run side by side over the same data. */
    public final int batchSize;
    /** Percent of the combinations the genetic search runs. */
    public final int geneticAlgorithmPercentToProcess;
    /** Percent of the combinations the Monte Carlo sampling leaves out. */
    public final int montecarloCoefficient;

    public ParameterOptimizationData(Map<String, OptimizationParameter> parameters, OptimizationType optimizationType,
            double dropDown, int batchSize, int geneticAlgorithmPercentToProcess, int montecarloCoefficient) {
        this.parameters = new LinkedHashMap<>(parameters);
        this.optimizationType = optimizationType != null ? optimizationType : OptimizationType.FULL;
        this.dropDown = dropDown;
        this.batchSize = Math.max(1, batchSize);
        this.geneticAlgorithmPercentToProcess = geneticAlgorithmPercentToProcess;
        this.montecarloCoefficient = montecarloCoefficient;
    }

    /** The same settings with other parameters. */
    public ParameterOptimizationData withParameters(Map<String, OptimizationParameter> newParameters) {
        return new ParameterOptimizationData(newParameters, optimizationType, dropDown, batchSize,
                geneticAlgorithmPercentToProcess, montecarloCoefficient);
    }

    /** How many combinations the parameters make (1 without parameters). */
    public long getCombinationsCount() {
        long count = 1;
        for (OptimizationParameter parameter : parameters.values()) {
            count *= parameter.values.length;
        }
        return count;
    }
}
