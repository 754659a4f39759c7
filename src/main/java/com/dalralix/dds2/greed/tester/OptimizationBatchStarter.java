/*
 * Runs a strategy optimization. The parameter ranges are expanded into presets, and one configured
 * strategy bean is built per preset. The beans are fed in batches, chosen by full, Monte Carlo or
 * genetic iteration, to a batch runner that tests them on historical data. After each batch, the
 * results go into one shared AdvancedOptimizationResults and are pushed to the parameters observer
 * and the heat map. The strategy's class loader is the thread's context loader for the whole run
 * and is restored afterwards. A data cache error ends the run, and a stop request from the loading
 * listener ends it after the current batch.
 */
package com.dalralix.dds2.greed.tester;

import com.dalralix.api.IStrategy;
import com.dalralix.api.Instrument;
import com.dalralix.api.Period;
import com.dalralix.api.system.IStrategyExceptionHandler;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.ILoadingProgressListener;
import com.dalralix.charts.data.datacache.customticks.data.ICustomTicksLoadingDescriptor;
import com.dalralix.dds2.greed.agent.strategy.params.Variable;
import com.dalralix.dds2.greed.agent.strategy.tester.ILoadingListener;
import com.dalralix.dds2.greed.agent.strategy.tester.MinTradableAmounts;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterFeedDataProvider;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterOrdersProvider;
import com.dalralix.dds2.greed.agent.strategy.tester.listener.IInstrumentSubscriber;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.IOptimizationStrategyIterator;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.IOptimizerPanel;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizationBatchRunner;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizationType;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizerPreset;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.StrategyIterator;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.StrategyParameterCombinator;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.TesterBean;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.AdvancedOptimizationResult;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.AdvancedOptimizationResults;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.HeatMapComponent;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.ParameterOptimizationData;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.algorithms.GeneticAlgorithmIterator;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.algorithms.MonteCarloIterator;
import com.dalralix.dds2.greed.agent.strategy.tester.util.HistoricalTesterUtils;
import com.dalralix.dds2.greed.agent.strategy.tester.util.OptimizerStrategyBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.TesterParametersObserver;
import com.dalralix.dds2.greed.util.ParameterUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptimizationBatchStarter {

    private static final Logger LOGGER = LoggerFactory.getLogger(OptimizationBatchStarter.class);

    /**
     * Formats Date and Calendar parameter values in GMT, so the displayed text does not depend on
     * the local zone. SimpleDateFormat keeps internal state, so each starter has its own instance.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm") {
        {
            setTimeZone(TimeZone.getTimeZone("GMT"));
        }
    };
    private final HeatMapComponent heatMapComponent;
    private final String cacheName;
    private final IInstrumentSubscriber instrumentSubscriber;
    private final TesterParametersObserver testerParametersObserver;
    private final TesterBean testerBean;
    private final IOptimizerPanel optimizerPanel;
    private final boolean writeHTDataToFiles;
    /**
     * Never cleared, so results from repeated startOptimization calls on one starter accumulate
     * together.
     */
    private final AdvancedOptimizationResults advancedOptimizationResults = new AdvancedOptimizationResults();

    public OptimizationBatchStarter(HeatMapComponent heatMapComponent, String cacheName, IInstrumentSubscriber instrumentSubscriber, TesterParametersObserver testerParametersObserver, TesterBean testerBean, IOptimizerPanel optimizerPanel, boolean writeHTDataToFiles) {
        this.heatMapComponent = heatMapComponent;
        this.cacheName = cacheName;
        this.instrumentSubscriber = instrumentSubscriber;
        this.testerParametersObserver = testerParametersObserver;
        this.testerBean = testerBean;
        this.optimizerPanel = optimizerPanel;
        this.writeHTDataToFiles = writeHTDataToFiles;
    }

    /**
     * The panel receives the complete bean list before any batch runs.
     */
    public void startOptimization(final ParameterOptimizationData parameterOptimizationData,
            final IStrategyExceptionHandler exceptionHandler,
            final MinTradableAmounts minTradableAmounts,
            final ILoadingListener loadingListener
            ) {

        final List<OptimizerPreset> presets = StrategyParameterCombinator.getCombinations(parameterOptimizationData.parameters);
        final List<OptimizerStrategyBean> optimizationDataList = setStrategyParameters(presets);

        optimizerPanel.init(optimizationDataList);

        // The montecarloCoefficient value from the optimization data is passed on as the Monte
        // Carlo throwaway percent.
        runStrategiesWithChangedClassLoader(parameterOptimizationData.optimizationType, optimizationDataList, exceptionHandler, minTradableAmounts, parameterOptimizationData.dropDown, parameterOptimizationData.batchSize, parameterOptimizationData.geneticAlgorithmPercentToProcess, parameterOptimizationData.montecarloCoefficient, loadingListener);
    }

    private List<OptimizerStrategyBean> setStrategyParameters(List<OptimizerPreset> presets) {
        final List<OptimizerStrategyBean> optimizationDataList = new ArrayList<>();

        optimizerPanel.clearData();
        // At least one bean is always built. With no presets, a single strategy keeps its default
        // field values and has a null preset.
        for (int i = 0; i < Math.max(presets.size(), 1); i++) {
            IStrategy aStrategy;
            List<String[]> valuesAsString;
            OptimizerPreset optimizerPreset;

            try {
                aStrategy = testerBean.strategyBean.getJFRunnable(true);
                valuesAsString = new LinkedList<>();
                if (i < presets.size()) {
                    optimizerPreset = presets.get(i);
                    Map<String, Variable> preset = optimizerPreset.parameterValues;
                    for (String name : preset.keySet()) {
                        Variable variable = preset.get(name);
                        // Parameters are matched to public fields by name. getField throws for a
                        // missing or non-public field, and that ends the whole setup through the
                        // catch below.
                        java.lang.reflect.Field field = aStrategy.getClass().getField(name);
                        Object value = variable.getValue();
                        value = ParameterUtils.replaceEnumConstants(value, field);
                        field.set(aStrategy, value);
                        // Name and value text pairs are kept for display, in the preset map's
                        // iteration order.
                        String[] nameValue = new String[] {name, getValueAsString(variable)};
                        valuesAsString.add(nameValue);
                    }
                } else {
                    optimizerPreset = null;
                }
            } catch (Exception ex) {
                LOGGER.error("Error starting strategy.", ex);
                // Any failure here stops the optimization before a single batch runs.
                throw new IllegalStateException("Error starting strategy.", ex);
            }

            // The bean holds the strategy, its display pairs and its preset, which is null for the
            // default-run bean.
            optimizationDataList.add(new OptimizerStrategyBean(testerBean, aStrategy, valuesAsString, optimizerPreset));
        }
        return optimizationDataList;
    }

    private void runStrategiesWithChangedClassLoader(OptimizationType optimizationType,
                                                     List<OptimizerStrategyBean> optimizationDataList,
                                                     IStrategyExceptionHandler exceptionHandler,
                                                     MinTradableAmounts minTradableAmounts,
                                                     double dropDown,
                                                     int batchSize,
                                                     int geneticAlgorithmToProcess,
                                                     int montecarloThrowawayPercent,
                                                     final ILoadingListener loadingListener) {
        ClassLoader oldClassLoader = null;
        try {
            // The strategy's own class loader becomes the context loader, so anything that
            // resolves classes through the context loader during the run sees the strategy's
            // classes.
            final ClassLoader jfxClassLoader = testerBean.strategyBean.getPack().getClassLoader();
            oldClassLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(jfxClassLoader);

            IOptimizationStrategyIterator strategyIterator = initializeIterator(optimizationType, optimizationDataList, batchSize, geneticAlgorithmToProcess, montecarloThrowawayPercent);

            runStrategyBatches(strategyIterator, exceptionHandler, minTradableAmounts, dropDown, loadingListener);
        } finally {
            // Restored in finally so the caller's thread does not keep the strategy loader even if
            // a batch throws. The panel's resources are released on the same path.
            Thread.currentThread().setContextClassLoader(oldClassLoader);
            testerBean.strategyBean.getJFRunnable(true); // to reset strategy class
            if (optimizerPanel != null) {
                optimizerPanel.clearResources();
            }
        }
    }

    private IOptimizationStrategyIterator initializeIterator(final OptimizationType optimizationType, final List<OptimizerStrategyBean> optimizationDataList, final int batchSize, final int geneticAlgorithmPercentToProcess, final int montecarloThrowawayPercent) {
        // Each optimization type gets its own iterator. Only Monte Carlo and genetic receive the
        // tester bean and a percent setting, and any other type is rejected.
        switch (optimizationType) {
            case FULL:
                return new StrategyIterator(optimizationDataList, batchSize);
            case MONTECARLO:
                return new MonteCarloIterator(testerBean, optimizationDataList, montecarloThrowawayPercent, batchSize);
            case GENETIC:
                return new GeneticAlgorithmIterator(testerBean, optimizationDataList, geneticAlgorithmPercentToProcess, batchSize);
            default:
                throw new IllegalArgumentException("Incorrect optimization type");
        }
    }

    private void runStrategyBatches(final IOptimizationStrategyIterator strategyIterator, final IStrategyExceptionHandler exceptionHandler, final MinTradableAmounts minTradableAmounts, double dropDown, final ILoadingListener loadingListener) {
        optimizerPanel.setExecutionControl(this.testerBean.executionControl);
        while (strategyIterator.hasNext()) {
            List<OptimizerStrategyBean> optimizationBatch = strategyIterator.getNextBatch();

            // Each batch gets its own orders provider, which is closed in finally whatever the
            // outcome.
            TesterOrdersProvider testerOrdersProvider = new TesterOrdersProvider();

            try {
                // The listener is added again for every batch. A listener that removes itself when
                // loading finishes, as the time-remaining listener does, is therefore back in
                // place for the next batch.
                this.testerBean.executionControl.addExecutionControlListener(loadingListener);
                List<OptimizerStrategyBean> completedBatch = runStrategyBatch(optimizationBatch, exceptionHandler, minTradableAmounts, dropDown, loadingListener, testerOrdersProvider);

                updateOptimizationResults(completedBatch);
            } catch (DataCacheException e) {
                // Returning here also skips the skipped-bean results and the heat map completion
                // below.
                LOGGER.error(e.getMessage(), e);
                return;
            } finally {
                testerOrdersProvider.close();
            }

            // Checked after each batch completes, so a stop request lets the current batch finish,
            // and the skipped beans are still recorded below.
            if (loadingListener.stopJob()) {
                break;
            }
        }

        // Beans the iterator never ran get a zero-valued result flagged as skipped, so they still
        // show up in the results.
        for (final OptimizerStrategyBean bean : strategyIterator.getSkippedBeans()) {
            bean.advancedOptimizationResult = new AdvancedOptimizationResult(bean.preset, 0d);
            bean.advancedOptimizationResult.isSkipped = true;
        }
        updateOptimizationResults(strategyIterator.getSkippedBeans());

        if (heatMapComponent != null) {
            // Marked complete only after every batch and the skipped beans have been reported.
            heatMapComponent.setHeatMapCompleted(true);
        }
    }

    /**
     * Sets up a feed data provider over the tester's date range and instruments, then runs the
     * batch through startSynched. The same list is returned, and its beans carry the run's data.
     */
    private List<OptimizerStrategyBean> runStrategyBatch(final List<OptimizerStrategyBean> optimizationBatch, final IStrategyExceptionHandler exceptionHandler, final MinTradableAmounts minTradableAmounts, final double dropDown, final ILoadingProgressListener loadingProgressListener, final TesterOrdersProvider testerOrdersProvider) throws DataCacheException {
        final ICustomTicksLoadingDescriptor ticksLoadingDescriptor = HistoricalTesterUtils.createTicksLoadingDescriptor(testerBean.period, testerBean.offerSide, testerBean.interpolationMethod, testerBean.dataLoadingMethod);
        final TesterFeedDataProvider testerFeedDataProvider = new TesterFeedDataProvider(cacheName, testerOrdersProvider, ticksLoadingDescriptor, testerBean.from, testerBean.to, writeHTDataToFiles);
        // The holiday schedule comes from the shared default feed provider.
        testerFeedDataProvider.setHolidayScheduleService(FeedDataProvider.getDefaultInstance().getHolidayScheduleService());
        // Every tester instrument is marked subscribed, with the cache-saving option set to true.
        final Map<Instrument, Boolean> subscribedInstrumentMap = FeedDataProvider.createInstrumentMapMappedWithSaveInCacheOption(testerBean.instruments, true);
        testerFeedDataProvider.setInstrumentsSubscribed(subscribedInstrumentMap);
        final OptimizationBatchRunner strategyRunner = new OptimizationBatchRunner(testerBean, optimizationBatch, this.testerBean.strategyBean.isFullAccessGranted(), ticksLoadingDescriptor, loadingProgressListener, minTradableAmounts, exceptionHandler, dropDown, testerFeedDataProvider, instrumentSubscriber);
        // When the runner reports that a strategy was removed, its report is dropped from the
        // optimizer panel.
        strategyRunner.addListener(event -> {
            final IStrategy removedStrategy = event.getStrategy();
            optimizerPanel.removeReport(removedStrategy);
        });

        strategyRunner.startSynched();

        return optimizationBatch;
    }

    /**
     * Null becomes empty text, dates use the GMT format above, two daily periods get readable
     * labels, and everything else uses toString.
     */
    private String getValueAsString(Variable variable) {
        Object value = variable.getValue();
        if (value == null) {
            return "";
        }
        if (value instanceof Calendar) {
            return dateFormat.format(((Calendar) value).getTime());
        }
        if (value instanceof Date) {
            return dateFormat.format((Date) value);
        }
        if (value instanceof Period) {
            // These two periods are compared by identity and given labels that tell them apart
            // from the plain daily period.
            if (value == Period.DAILY_SKIP_SUNDAY) {
                return "1 Day (without Sundays)";
            }
            if (value == Period.DAILY_SUNDAY_IN_MONDAY) {
                return "1 Day (Sun/Mon merged)";
            }
            return value.toString();
        }
        return value.toString();
    }

    /**
     * Each bean computes its results before they are stored under its preset. The whole
     * accumulated set, not just this batch, is then pushed to the observer and the heat map.
     */
    private void updateOptimizationResults(final Collection<OptimizerStrategyBean> optimizationDataList) {
        for (final OptimizerStrategyBean bean : optimizationDataList) {
            bean.setOptimizationResults();
            advancedOptimizationResults.addAdvancedOptimizationResult(bean.preset, bean.advancedOptimizationResult);
        }
        testerParametersObserver.setOptimizationInputs(testerBean.optimizationInputs);
        testerParametersObserver.setAdvancedOptimizationResults(advancedOptimizationResults);
        if (heatMapComponent != null) {
            heatMapComponent.update(advancedOptimizationResults);
        }
    }

}
