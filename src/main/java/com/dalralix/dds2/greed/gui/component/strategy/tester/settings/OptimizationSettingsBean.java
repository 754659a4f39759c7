/*
 * Holds the optimiser set-up of a test run as an immutable value built through the nested Builder:
 * the type, the balance drop-down, batch size, genetic and Monte Carlo numbers, the heat map flag,
 * the input parameters by name and the results of the last run. The six plain settings are
 * serialized, while the inputs map and the results are transient, so those two travel only in
 * memory. Equality and hash code include all eight values, transient ones too.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester.settings;

import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizationType;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.IAdvancedOptimizationResults;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.OptimizationParameter;
import java.util.Map;

import java.io.Serializable;
import java.util.Objects;

/**
 * The optimiser's choices (type, batch size, genetic/Monte Carlo settings, balance
 * drop-down stop, heat map) with its inputs and the results of the last run.
 */
public final class OptimizationSettingsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final OptimizationType optimizationType;
    private final double balanceDropDown;
    private final int batchSize;
    private final int geneticAlgorithmPercent;
    private final int monteCarloCoefficient;
    private final boolean showHeatmap;
    /**
     * Transient, so after deserialization this final field is null whatever was built in. A bean
     * read back equals its source only if the source held null here too.
     */
    private final transient Map<String, OptimizationParameter> optimizationInputs;
    /**
     * Also transient and so null after reading back. It holds whatever results object the builder
     * was given.
     */
    private final transient IAdvancedOptimizationResults advancedOptimizationResults;

    /**
     * Copies references only. The map stored is the caller's own map, so later changes to it show
     * through getOptimizationInputs and alter this bean's equals and hashCode.
     */
    private OptimizationSettingsBean(Builder builder) {
        this.optimizationType = builder.optimizationType;
        this.balanceDropDown = builder.balanceDropDown;
        this.batchSize = builder.batchSize;
        this.geneticAlgorithmPercent = builder.geneticAlgorithmPercent;
        this.monteCarloCoefficient = builder.monteCarloCoefficient;
        this.showHeatmap = builder.showHeatmap;
        this.optimizationInputs = builder.optimizationInputs;
        this.advancedOptimizationResults = builder.advancedOptimizationResults;
    }

    public OptimizationType getOptimizationType() {
        return optimizationType;
    }

    public double getBalanceDropDown() {
        return balanceDropDown;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getGeneticAlgorithmPercent() {
        return geneticAlgorithmPercent;
    }

    public int getMonteCarloCoefficient() {
        return monteCarloCoefficient;
    }

    public boolean isShowHeatmap() {
        return showHeatmap;
    }

    public Map<String, OptimizationParameter> getOptimizationInputs() {
        return optimizationInputs;
    }

    public IAdvancedOptimizationResults getAdvancedOptimizationResults() {
        return advancedOptimizationResults;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OptimizationSettingsBean)) {
            return false;
        }
        OptimizationSettingsBean other = (OptimizationSettingsBean) o;
        // For the double, Objects.equals compares bit patterns after boxing, so NaN equals NaN and
        // 0.0 differs from -0.0. The map compares by its entries, and the results object by its
        // own equals.
        return Objects.equals(optimizationType, other.optimizationType)
                && Objects.equals(balanceDropDown, other.balanceDropDown)
                && Objects.equals(batchSize, other.batchSize)
                && Objects.equals(geneticAlgorithmPercent, other.geneticAlgorithmPercent)
                && Objects.equals(monteCarloCoefficient, other.monteCarloCoefficient)
                && Objects.equals(showHeatmap, other.showHeatmap)
                && Objects.equals(optimizationInputs, other.optimizationInputs)
                && Objects.equals(advancedOptimizationResults, other.advancedOptimizationResults);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight values. A changed inputs map changes the hash, so editing the map
        // after the bean went into a hash set or became a map key leaves it unfindable there.
        return Objects.hash(optimizationType, balanceDropDown, batchSize, geneticAlgorithmPercent, monteCarloCoefficient, showHeatmap, optimizationInputs, advancedOptimizationResults);
    }

    /** Builds the bean; unset values keep the defaults shown. */
    public static class Builder {
        /**
         * Every value starts at zero, false or null. For example, new Builder().build() gives a
         * null type, drop-down 0.0, batch size 0, percent 0, coefficient 0, no heat map, and null
         * inputs and results.
         */
        private OptimizationType optimizationType;
        private double balanceDropDown;
        private int batchSize;
        private int geneticAlgorithmPercent;
        private int monteCarloCoefficient;
        private boolean showHeatmap;
        private Map<String, OptimizationParameter> optimizationInputs;
        private IAdvancedOptimizationResults advancedOptimizationResults;

        public Builder withOptimizationType(OptimizationType optimizationType) {
            this.optimizationType = optimizationType;
            return this;
        }

        public Builder withBalanceDropDown(double balanceDropDown) {
            this.balanceDropDown = balanceDropDown;
            return this;
        }

        public Builder withBatchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        public Builder withGeneticAlgorithmPercent(int geneticAlgorithmPercent) {
            this.geneticAlgorithmPercent = geneticAlgorithmPercent;
            return this;
        }

        public Builder withMonteCarloCoefficient(int monteCarloCoefficient) {
            this.monteCarloCoefficient = monteCarloCoefficient;
            return this;
        }

        public Builder withShowHeatMap(boolean showHeatmap) {
            this.showHeatmap = showHeatmap;
            return this;
        }

        public Builder withOptimizationInputs(Map<String, OptimizationParameter> optimizationInputs) {
            this.optimizationInputs = optimizationInputs;
            return this;
        }

        public Builder withAdvancedOptimizationResults(IAdvancedOptimizationResults advancedOptimizationResults) {
            this.advancedOptimizationResults = advancedOptimizationResults;
            return this;
        }

        /**
         * Each call makes a new bean from the values held now, sharing the same map and results
         * references.
         */
        public OptimizationSettingsBean build() {
            return new OptimizationSettingsBean(this);
        }
    }
}
