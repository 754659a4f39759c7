package com.dalralix.dds2.greed.agent.strategy;

/**
 * Where a strategy or plugin runs: in this platform, or on the remote (server side) runner.
 */
public enum StrategyType {
    LOCAL,
    REMOTE
}
