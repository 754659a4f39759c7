package com.dalralix.api.impl.connect;

/**
 * Told how starting a strategy (or plugin) went and when it stops.
 */
public interface StrategyListener {

    void strategyStarted(long processId);

    void strategyStartingFailed();

    void strategyStopped(long processId);
}
