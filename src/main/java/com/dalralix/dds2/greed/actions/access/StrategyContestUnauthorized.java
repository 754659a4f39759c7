package com.dalralix.dds2.greed.actions.access;

/**
 * Marks actions a strategy contest account may not run by hand.
 */
public interface StrategyContestUnauthorized {
}
