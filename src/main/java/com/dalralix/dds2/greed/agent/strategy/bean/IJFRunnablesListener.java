package com.dalralix.dds2.greed.agent.strategy.bean;

/**
 * Told when a local strategy of the platform starts or stops.
 */
public interface IJFRunnablesListener {

    void onStrategyStart(long processId, StrategyNewBean bean);

    void onStrategyStop(long processId, StrategyNewBean bean);
}
