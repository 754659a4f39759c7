package com.dalralix.api;

/**
 * Told when a strategy (or plugin) process starts and stops.
 */
public interface IStrategyListener {

    void onStart(long processId);

    void onStop(long processId);
}
