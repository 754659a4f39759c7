/*
 * Runs a backtest in three steps that share the action's fields: updateGuiBefore collects the
 * optimisation choice and locks the panel, doAction runs the test or the optimisation batch, and
 * updateGuiAfter unlocks the panel and posts a summary. A cancelled optimisation dialog sets
 * cancelled, which turns both later steps into no-ops and leaves the panel unlocked. A single test
 * keeps its HistoricalTester and report in fields for getLastTickTime and getReport; an
 * optimisation run hands everything to OptimizationBatchStarter and leaves report null. Messages
 * from the running test reach the panel through SwingUtilities.invokeLater.
 */
package com.dalralix.dds2.greed.actions.servicesources;

import com.dalralix.api.IStrategy;
import com.dalralix.api.JFTimeZone;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.strategy.tester.HistoricalTester;
import com.dalralix.dds2.greed.agent.strategy.tester.MinTradableAmounts;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterReport;
import com.dalralix.dds2.greed.agent.strategy.tester.listener.IInstrumentSubscriber;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.TesterBean;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.HeatMapComponent;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.OptimizationParameter;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.ParameterOptimizationData;
import com.dalralix.dds2.greed.gui.component.TimeIntervalParameter;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.hdm.HDMDateParser;
import com.dalralix.dds2.greed.gui.component.strategy.optimizer.ParametersOptimizationDialog;
import com.dalralix.dds2.greed.gui.component.strategy.tester.HistoricalTesterPanel;
import com.dalralix.dds2.greed.gui.component.strategy.tester.TesterParametersObserver;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.OptimizationSettingsBean;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreeController;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.tester.LoadingProgressListenerTimeRemaining;
import com.dalralix.dds2.greed.tester.OptimizationBatchStarter;
import com.dalralix.dds2.greed.tester.TesterInstrumentSubscriber;

import java.awt.Frame;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the strategy of the tester panel over the chosen time range of history with the tester's
 * account, shows its messages and progress in the panel and, when asked, writes the report. In
 * optimisation mode the parameters to optimise are asked for first, then every chosen combination
 * is run ({@link OptimizationBatchStarter}) and the results go to the panel's optimiser table and,
 * when the settings say so, to the heat map.
 */
public class StrategyTesterAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(StrategyTesterAction.class);

    private final transient HistoricalTesterPanel panel;
    private final transient TesterParametersObserver testerParametersObserver;
    private final transient TesterBean testerBean;
    /**
     * Volatile so getLastTickTime, which copies it into a local before use, sees the tester once
     * doAction has made it.
     */
    private transient volatile HistoricalTester tester;
    /**
     * Stays null in optimisation mode, when subscribing fails and when the run is interrupted;
     * updateGuiAfter then posts no summary.
     */
    private transient TesterReport report;
    /** The optimisation asked for; null for a single test. */
    private transient ParameterOptimizationData optimizationData;
    /**
     * Null unless the stored settings ask for a heat map; passed as is to the batch starter.
     */
    private transient HeatMapComponent heatMapComponent;
    /** The optimisation dialog was cancelled: nothing runs. */
    private transient boolean cancelled;

    /** The chart and workspace controllers are those of the panel; the run opens no charts of its own. */
    public StrategyTesterAction(HistoricalTesterPanel panel, TesterParametersObserver testerParametersObserver,
            IChartTabsAndFramesController chartTabsAndFramesController, WorkspaceTreeController workspaceTreeController,
            TesterBean testerBean) {
        super(panel, true, true);
        this.panel = panel;
        this.testerParametersObserver = testerParametersObserver;
        this.testerBean = testerBean;
    }

    @Override
    public void updateGuiBefore() {
        // When optimising, the chosen parameters go both to the panel, as the starting point for
        // the next dialog, and to the tester bean.
        if (testerParametersObserver.isOptimizationMode()) {
            optimizationData = askOptimizationData();
            if (optimizationData == null) {
                cancelled = true;
                return;
            }
            panel.setOptimizationParams(optimizationData.parameters);
            testerBean.optimizationInputs = optimizationData.parameters;
            if (getOptimizationSettings().isShowHeatmap()) {
                heatMapComponent = panel.getHeatMapComponent();
                heatMapComponent.init(optimizationData.parameters);
                Set<String> optimized = new LinkedHashSet<>();
                for (Map.Entry<String, OptimizationParameter> entry : optimizationData.parameters.entrySet()) {
                    // Only parameters with more than one value are offered on the heat map's
                    // parameter panel: one with the values 10, 20 and 30 is listed, one fixed at 5
                    // is not.
                    if (entry.getValue().values.length > 1) {
                        optimized.add(entry.getKey());
                    }
                }
                heatMapComponent.prepareParametersPanel(optimized);
            }
        }
        // Reached for a single test and for an accepted optimisation alike.
        panel.switchStrategyRunningModes();
        panel.lockGUI(true);
        panel.clearMessageLog();
    }

    /** The stored optimiser settings of the tester tab. */
    private OptimizationSettingsBean getOptimizationSettings() {
        OptimizationSettingsBean settings = testerParametersObserver.createTesterSettingsBeanFromParameters()
                .getOptimizationSettingsBean();
        // Falls back to default-built settings, so callers never get null.
        return settings != null ? settings : new OptimizationSettingsBean.Builder().build();
    }

    /**
     * Asks for the parameters to optimise, starting from the last choice of the panel and the
     * stored settings; null when cancelled or the strategy can't be made.
     */
    private ParameterOptimizationData askOptimizationData() {
        // The strategy instance is made only to feed the dialog.
        IStrategy strategy = testerBean.strategyBean.getJFRunnable();
        if (strategy == null) {
            panel.postMessage(new Notification("Strategy " + testerBean.strategyBean.getName() + " can't be loaded"), true);
            return null;
        }
        OptimizationSettingsBean settings = getOptimizationSettings();
        // The panel's last choice wins over the stored inputs, and an empty map is used when
        // neither exists.
        Map<String, OptimizationParameter> last = panel.getOptimizationParams() != null ? panel.getOptimizationParams()
                : settings.getOptimizationInputs();
        ParameterOptimizationData initial = new ParameterOptimizationData(last != null ? last : new LinkedHashMap<>(),
                settings.getOptimizationType(), settings.getBalanceDropDown(), settings.getBatchSize(),
                settings.getGeneticAlgorithmPercent(), settings.getMonteCarloCoefficient());
        Window window = SwingUtilities.getWindowAncestor(panel);
        // The dialog gets a Frame owner only when the panel sits in one; any other window, or
        // none, gives a null owner.
        ParametersOptimizationDialog dialog = new ParametersOptimizationDialog(
                window instanceof Frame ? (Frame) window : null, strategy, initial);
        return dialog.getParameterOptimizationData();
    }

    @Override
    public void doAction() {
        // Set by updateGuiBefore when the dialog returned nothing.
        if (cancelled) {
            return;
        }
        TimeIntervalParameter interval = testerParametersObserver.getTimeIntervalParameter();
        // Both ends are worked out in UTC from the interval's descriptor and its custom bounds,
        // and they are set before the instruments are subscribed.
        testerBean.setTimeRange(
                HDMDateParser.calculateFrom(interval.getIntervalDescriptor(), interval.getCustomFrom(), JFTimeZone.UTC),
                HDMDateParser.calculateTo(interval.getIntervalDescriptor(), interval.getCustomTo(), JFTimeZone.UTC));
        IInstrumentSubscriber subscriber = TesterInstrumentSubscriber.createInstrumentSubscriber();
        // Any Throwable stops the start; updateGuiAfter still unlocks the panel and, with no
        // report, posts no summary.
        try {
            subscriber.subscribe(testerBean.instruments);
        } catch (Throwable t) {
            LOGGER.error("Instruments of the test not subscribed", t);
            SwingUtilities.invokeLater(() -> panel.postMessage(new Notification("Test not started: " + t.getMessage()), true));
            return;
        }
        LoadingProgressListenerTimeRemaining progress = new LoadingProgressListenerTimeRemaining(panel,
                testerParametersObserver, testerBean.executionControl);
        // The optimisation branch returns before a HistoricalTester exists, so getLastTickTime
        // stays at Long.MIN_VALUE and no report file is written.
        if (optimizationData != null) {
            new OptimizationBatchStarter(heatMapComponent, "optimization_" + testerBean.strategyBean.getId(), subscriber,
                    testerParametersObserver, testerBean, panel.getPnlOptimizer(), false)
                    .startOptimization(optimizationData, null, new MinTradableAmounts(), progress);
            return;
        }
        // The progress listener is attached only for the length of the run and removed in the
        // finally block, even when run throws.
        testerBean.executionControl.addExecutionControlListener(progress);
        tester = new HistoricalTester(testerBean, subscriber.getRequiredFDP(), progress,
                line -> SwingUtilities.invokeLater(() -> panel.postMessage(new Notification(line), true)));
        try {
            report = tester.run();
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers further up still see it; report stays
            // null.
            Thread.currentThread().interrupt();
            LOGGER.info("Test interrupted");
        } finally {
            testerBean.executionControl.removeExecutionControlListener(progress);
        }
        // A report file is requested only when a report exists, saving is switched on and a file
        // is set.
        if (report != null && testerParametersObserver.isSaveReportFile() && testerParametersObserver.getReportFile() != null) {
            GreedContext.publishEvent(new StrategyReportAction(panel, testerParametersObserver.getReportFile(), report,
                    testerBean.account.getAccountCurrency(), testerParametersObserver.isSaveMessages(), true,
                    "tester.message.invalid.report.file"));
        }
    }

    @Override
    public void updateGuiAfter() {
        if (cancelled) {
            return;
        }
        // Unlocks in both modes once the dialog was accepted, including after a failed
        // subscription.
        panel.unlockGUI();
        if (report != null) {
            // Locale.ENGLISH keeps the decimal point fixed, giving for example "Test of X finished
            // (not completed): profit/loss 12.50 USD, equity 1012.50".
            panel.postMessage(new Notification(String.format(Locale.ENGLISH,
                    "Test of %s finished%s: profit/loss %.2f %s, equity %.2f", report.getStrategyName(),
                    report.isCompleted() ? "" : " (not completed)", report.getProfitLoss(),
                    testerBean.account.getAccountCurrency().getCurrencyCode(), report.getFinishEquity())), true);
        }
    }

    /** Data time of the last tick the strategy got; Long.MIN_VALUE before the run. */
    public long getLastTickTime() {
        // A local copy, so the null check and the call use the same tester.
        HistoricalTester t = tester;
        return t == null ? Long.MIN_VALUE : t.getLastTickTime();
    }

    public TesterReport getReport() {
        return report;
    }
}
