package com.dalralix.dds2.greed.agent.strategy.tester;

/**
 * A test run as the services of a tested strategy see it: its data time.
 */
public interface IStrategyRunner {

    /** Data time of the last tick handed to the strategy. */
    long getLastTickTime();
}
