package com.dalralix.dds2.greed.agent.strategy.tester.optimizer;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.system.ITesterClient;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.tester.ExecutionControl;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterAccount;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.OptimizationParameter;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * What one test run is made of: the strategy, the account, the instruments, the data (period and
 * side of the bars, or how ticks are taken) and the time range.
 */
public class TesterBean {

    public final StrategyNewBean strategyBean;
    public final ExecutionControl executionControl;
    /** How ticks are made from bars (null when testing on ticks). */
    public final ITesterClient.InterpolationMethod interpolationMethod;
    /** How ticks are taken (null when testing on bars). */
    public final ITesterClient.DataLoadingMethod dataLoadingMethod;
    public final OfferSide offerSide;
    public final Period period;
    public final TesterAccount account;
    public final Set<Instrument> instruments;
    public final IOptimizerPanel optimizerPanel;
    /** The optimised parameters with the values tried; null when not optimising. */
    public Map<String, OptimizationParameter> optimizationInputs;
    /** The time range, set before the run. */
    public long from;
    public long to;

    public TesterBean(StrategyNewBean strategyBean, ExecutionControl executionControl,
            ITesterClient.InterpolationMethod interpolationMethod, ITesterClient.DataLoadingMethod dataLoadingMethod,
            OfferSide offerSide, Period period, TesterAccount account, Set<Instrument> instruments,
            IOptimizerPanel optimizerPanel) {
        this.strategyBean = strategyBean;
        this.executionControl = executionControl != null ? executionControl : new ExecutionControl();
        this.interpolationMethod = interpolationMethod;
        this.dataLoadingMethod = dataLoadingMethod;
        this.offerSide = offerSide;
        this.period = period;
        this.account = account;
        this.instruments = Collections.unmodifiableSet(new LinkedHashSet<>(instruments));
        this.optimizerPanel = optimizerPanel;
    }

    /** Sets the time range to test. */
    public TesterBean setTimeRange(long from, long to) {
        this.from = from;
        this.to = to;
        return this;
    }
}
