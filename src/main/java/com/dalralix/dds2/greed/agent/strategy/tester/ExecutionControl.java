package com.dalralix.dds2.greed.agent.strategy.tester;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Start, pause, resume, cancel and speed of a test run, shared by the tester's buttons and the
 * running test. The run calls {@link #waitWhilePaused()} and {@link #delay(long)} between ticks.
 */
public class ExecutionControl {

    /** How fast data time runs: MAX_SPEED without waiting, else that many times real time. */
    public enum Speed {
        X1(1), X2(2), X5(5), X10(10), X100(100), X1000(1000), MAX_SPEED(0);

        private final int factor;

        Speed(int factor) {
            this.factor = factor;
        }

        public int getFactor() {
            return factor;
        }
    }

    private final List<ExecutionControlListener> listeners = new CopyOnWriteArrayList<>();
    private boolean executing;
    private boolean paused;
    private boolean cancelled;
    private boolean startEnabled = true;
    private Speed speed = Speed.MAX_SPEED;

    public void addExecutionControlListener(ExecutionControlListener listener) {
        listeners.add(listener);
    }

    public void removeExecutionControlListener(ExecutionControlListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isExecuting() {
        return executing;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public synchronized boolean isStartEnabled() {
        return startEnabled;
    }

    /** Whether a test can be started now (a strategy is chosen); told to the listeners. */
    public void setStartEnabled(boolean startEnabled) {
        synchronized (this) {
            this.startEnabled = startEnabled;
        }
        fireStateChanged();
    }

    public synchronized Speed getSpeed() {
        return speed;
    }

    public void setSpeed(Speed speed) {
        synchronized (this) {
            this.speed = speed;
        }
        for (ExecutionControlListener l : listeners) {
            l.speedChanged(new ExecutionControlEvent(this));
        }
    }

    public void startExecuting() {
        synchronized (this) {
            executing = true;
            paused = false;
            cancelled = false;
        }
        fireStateChanged();
    }

    /** As {@link #startExecuting()}; a visual run starts the same way. */
    public void startExecuting(boolean visualMode) {
        startExecuting();
    }

    public void pauseExecution() {
        synchronized (this) {
            if (!executing) {
                return;
            }
            paused = true;
        }
        fireStateChanged();
    }

    public void continueExecution() {
        synchronized (this) {
            paused = false;
            notifyAll();
        }
        fireStateChanged();
    }

    /** Asks the run to stop; a paused run resumes to stop. */
    public void cancelExecution() {
        synchronized (this) {
            cancelled = true;
            paused = false;
            notifyAll();
        }
        fireStateChanged();
    }

    public void stopExecuting() {
        synchronized (this) {
            executing = false;
            paused = false;
            notifyAll();
        }
        fireStateChanged();
    }

    /** As {@link #stopExecuting()}; a visual run ends the same way. */
    public void stopExecuting(boolean visualMode) {
        stopExecuting();
    }

    /** Blocks while paused; returns false when the run was cancelled. */
    public synchronized boolean waitWhilePaused() throws InterruptedException {
        while (paused && !cancelled) {
            wait();
        }
        return !cancelled;
    }

    /** Waits the real time that data time step takes at the present speed. */
    public void delay(long dataTimeMillis) throws InterruptedException {
        Speed s = getSpeed();
        if (s != Speed.MAX_SPEED && dataTimeMillis > 0) {
            TimeUnit.MILLISECONDS.sleep(Math.min(dataTimeMillis / s.getFactor(), 1000));
        }
    }

    private void fireStateChanged() {
        for (ExecutionControlListener l : listeners) {
            l.stateChanged(new ExecutionControlEvent(this));
        }
    }
}
