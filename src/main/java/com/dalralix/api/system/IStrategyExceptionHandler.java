package com.dalralix.api.system;

/**
 * Told of exceptions a running strategy throws.
 */
public interface IStrategyExceptionHandler {

    /** The strategy method that threw. */
    enum Source {
        ON_START, ON_TICK, ON_BAR, ON_MESSAGE, ON_ACCOUNT, ON_STOP, ON_FEED_DATA
    }

    void onException(long strategyId, Source source, Throwable t);
}
