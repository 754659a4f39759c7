package com.dalralix.api.strategy.local;

/**
 * Told when strategies of this platform start and stop.
 */
public interface LocalStrategyListener {

    void onStrategyRun(ILocalStrategyDescriptor descriptor);

    void onStrategyStop(ILocalStrategyDescriptor descriptor);
}
