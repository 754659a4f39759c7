/*
 * Shows tester loading progress as a percent and an estimated time left on the tester panel's
 * progress bar. dataLoaded records the tester time range and position and starts a one-second
 * Swing timer. Each timer tick works out the remaining wall-clock time from how fast tester time
 * has advanced. The loading thread and the timer share the progress fields under syncObj.
 * loadingFinished stops the timer, resets the display and removes this listener from the execution
 * control.
 */
package com.dalralix.dds2.greed.tester;

import com.dalralix.dds2.greed.agent.strategy.tester.ExecutionControl;
import com.dalralix.dds2.greed.agent.strategy.tester.ExecutionControlEvent;
import com.dalralix.dds2.greed.agent.strategy.tester.ILoadingListener;
import com.dalralix.dds2.greed.gui.component.strategy.tester.HistoricalTesterPanel;
import com.dalralix.dds2.greed.gui.component.strategy.tester.TesterParametersObserver;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadingProgressListenerTimeRemaining implements ILoadingListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoadingProgressListenerTimeRemaining.class);
    private final HistoricalTesterPanel testerPanel;
    private final TesterParametersObserver testerParametersObserver;
    private final ExecutionControl executionControl;
    private final NumberFormat twoDigitFormatter = new DecimalFormat("00");
    /**
     * Shown before any estimate exists and after loading ends, in the same days hh:mm:ss layout
     * that formatRemainingTime produces.
     */
    private final String zeroRemainingTime = "0 00:00:00";
    private final Object syncObj = new Object();

    /**
     * Wall-clock millis when the current measuring interval began. A value of 0 makes the next
     * tick start a new interval, which is how pauses are handled.
     */
    private long startProcessing = 0;
    private long startTime = 0;
    private long endTime = 0;
    private long currentTime = 0;
    private long remainingTime = 0;

    private int percentFinished = 0;
    private String information = "";
    private String remainingFormatted = zeroRemainingTime;

    private final Timer timer;

    public LoadingProgressListenerTimeRemaining(HistoricalTesterPanel testerPanel, TesterParametersObserver testerParametersObserver,
            ExecutionControl executionControl) {
        this.testerPanel = testerPanel;
        this.testerParametersObserver = testerParametersObserver;
        this.executionControl = executionControl;
        this.timer = new Timer(1000, e -> {
            synchronized (syncObj) {
                // Resetting during a pause keeps paused wall-clock time out of the next estimate.
                if (executionControl.isPaused()) {
                    startProcessing = 0;
                    return;
                }
                // The first tick after a start or pause only records a baseline, so an estimate
                // needs at least one more tick.
                if (startProcessing == 0) {
                    startProcessing = System.currentTimeMillis();
                    startTime = currentTime;
                    return;
                }
                long timeElapsed = System.currentTimeMillis() - startProcessing;

                // With no tester-time progress the ratio is undefined, so the previous estimate is
                // kept.
                if (currentTime > startTime) {
                    // The tester time still to cover, divided by the tester time already covered,
                    // is scaled by the elapsed wall time. For example, 2 h covered in 10 s with 6
                    // h left gives koef 3 and 30000 ms remaining.
                    double koef = (((double)  endTime - currentTime) / ((double) currentTime - startTime));
                    remainingTime = (long) (timeElapsed * koef);
                }
                if (remainingTime < 0) {
                    remainingTime = 0;
                }
                remainingFormatted = formatRemainingTime(remainingTime);
            }
            updateProgressBar();
        });
    }

    /**
     * For example, 90061000 ms is 90061 s: 1 day with 3661 s left, then 1 h, 1 min and 1 s, giving
     * "1 01:01:01".
     */
    private String formatRemainingTime(final long remaining) {
        long secsIn = remaining / 1000;
        long days = secsIn / 86400;
        secsIn = secsIn % 86400;
        long hours = secsIn / 3600;
        secsIn = secsIn % 3600;
        long minutes = secsIn / 60;
        long seconds = secsIn % 60;
        return String.valueOf(days) + ' ' +  twoDigitFormatter.format(hours) + ':' + twoDigitFormatter.format(minutes) + ':' + twoDigitFormatter.format(seconds);
    }

    private void updateProgressBar() {
        synchronized (syncObj) {
            testerPanel.updateProgressBar(percentFinished, remainingFormatted + "  " + percentFinished + '%', information);
        }
    }

    @Override
    public void stateChanged(final ExecutionControlEvent event) {
        if (!event.getExecutionControl().isExecuting() && testerParametersObserver.isOptimizationMode()) {
            testerPanel.getPnlOptimizer().fireDataUpdated(true);
        }
    }

    @Override
    public void speedChanged(final ExecutionControlEvent event) {
        synchronized (syncObj) {
            // After a speed change, earlier rates no longer apply, so measuring restarts from now.
            // Restarting the timer drops any pending tick.
            startProcessing = System.currentTimeMillis();
            startTime = currentTime;
        }
        if (timer.isRunning()) {
            timer.restart();
        }
    }

    @Override
    public void dataLoaded(final long startTime, final long endTime, final long currentTime, final String information) {
        LOGGER.debug("Strategy execution progress: " + information);
        synchronized (syncObj) {
            this.endTime = endTime;
            this.currentTime = currentTime;
            this.information = information;

            // The timer is started only when it is not already running. At speeds other than
            // MAX_SPEED the first tick fires at once, so the baseline is taken immediately.
            if (!timer.isRunning()) {
                startProcessing = System.currentTimeMillis();
                this.startTime = startTime;
                if (executionControl.getSpeed() != ExecutionControl.Speed.MAX_SPEED) {
                    timer.setInitialDelay(0);
                }
                timer.start();
            }
            // Uses the startTime argument, not the field that the timer moves. For example, start
            // 0, end 400 and current 100 give 25.
            percentFinished = (int) (((currentTime - startTime) * 100) / (endTime - startTime));
        }
        SwingUtilities.invokeLater(this::updateProgressBar);
    }

    @Override
    public void loadingFinished(final boolean allDataLoaded, final long startTime, final long endTime, final long currentTime, final Throwable ex) {
        timer.stop();
        if (!allDataLoaded && ex != null) {
            LOGGER.error(ex.getMessage(), ex);
        }
        synchronized (syncObj) {
            percentFinished = 0;
            information = "";
            remainingFormatted = zeroRemainingTime;
        }

        SwingUtilities.invokeLater(this::updateProgressBar);
        if (testerParametersObserver.isOptimizationMode()) {
            testerPanel.getPnlOptimizer().fireDataUpdated(true);
        }

        if (executionControl != null) {
            executionControl.removeExecutionControlListener(this);
        }
    }

    @Override
    public boolean stopJob() {
        return testerPanel.isStrategyTestCanceled();
    }
}
