package com.dalralix.dds2.greed.agent.strategy.tester.util;

import com.dalralix.api.IStrategy;
import com.dalralix.dds2.greed.agent.strategy.tester.ITesterReport;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizerPreset;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.TesterBean;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.AdvancedOptimizationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One strategy of an optimisation: the instance with the parameter values of its combination
 * set, the values as shown in the results, and once run its report and result.
 */
public class OptimizerStrategyBean {

    public final TesterBean testerBean;
    public final IStrategy strategy;
    /** Name and shown value of each parameter of the combination. */
    public final List<String[]> valuesAsString;
    /** The combination; null for the single run of a strategy without optimised parameters. */
    public final OptimizerPreset preset;
    public AdvancedOptimizationResult advancedOptimizationResult;
    private volatile ITesterReport report;
    private volatile boolean droppedOut;

    public OptimizerStrategyBean(TesterBean testerBean, IStrategy strategy, List<String[]> valuesAsString,
            OptimizerPreset preset) {
        this.testerBean = testerBean;
        this.strategy = strategy;
        this.valuesAsString = Collections.unmodifiableList(new ArrayList<>(valuesAsString));
        this.preset = preset;
    }

    /** The report of its run; null before it ran. */
    public ITesterReport getReport() {
        return report;
    }

    public void setReport(ITesterReport report) {
        this.report = report;
    }

    /** Whether its run was given up early (it lost more than the allowed drop-down). */
    public boolean isDroppedOut() {
        return droppedOut;
    }

    public void setDroppedOut(boolean droppedOut) {
        this.droppedOut = droppedOut;
    }

    /**
     * Makes the result from the report: the profit or loss of the run. Without a report (not run)
     * a result already set is kept, else it is a zero result marked skipped.
     */
    public void setOptimizationResults() {
        ITesterReport r = report;
        if (r != null) {
            advancedOptimizationResult = new AdvancedOptimizationResult(preset, r.getProfitLoss());
        } else if (advancedOptimizationResult == null) {
            advancedOptimizationResult = new AdvancedOptimizationResult(preset, 0d);
            advancedOptimizationResult.isSkipped = true;
        }
    }

    /** The profit or loss of the result; NaN before there is one or when skipped. */
    public double getProfitLoss() {
        AdvancedOptimizationResult result = advancedOptimizationResult;
        return result == null || result.isSkipped ? Double.NaN : result.profitLoss;
    }
}
