/*
 * Holds the startup delay and check interval in milliseconds and rejects bad values in the
 * constructor, so every instance has a positive delay and an interval of at least 10000 ms.
 */
package com.dalralix.dmanager;

import com.dalralix.dmanager.util.JForexStandAloneException;

public class TimeParametersBean {

    private static final int MIN_NEW_VERSION_CHECKING_INTERVAL = 10 * 1000;

    private volatile long startupDelay;
    private volatile long platformUpdateCheckingInterval;

    public TimeParametersBean(long startupDelay, long platformUpdateCheckingInterval) {
        this.startupDelay = startupDelay;
        this.platformUpdateCheckingInterval = platformUpdateCheckingInterval;
        validate();
    }

    private void validate() {
        // Checks run in order and stop at the first failure: an interval of 0 gives the "not
        // correct" message and 5000 gives "too small", while 10000 with a delay of 0 fails only on
        // the delay.
        if (platformUpdateCheckingInterval <= 0) {
            String s = String.format("New version checking interval is not correct: %s ms.",
                    platformUpdateCheckingInterval);
            // Thrown from the constructor without a throws clause, so JForexStandAloneException is
            // unchecked.
            throw new JForexStandAloneException(s);
        }
        if (platformUpdateCheckingInterval < MIN_NEW_VERSION_CHECKING_INTERVAL) {
            String s = String.format("New version checking interval is too small: %s ms," +
                    " the interval must be >= %s ms.", platformUpdateCheckingInterval,
                    MIN_NEW_VERSION_CHECKING_INTERVAL);
            throw new JForexStandAloneException(s);
        }
        if (startupDelay <= 0) {
            String s = String.format("Startup delay of new version checking "+
                    " is not correct: %s ms.", startupDelay);
            throw new JForexStandAloneException(s);
        }
    }

    public long getStartupDelay() {
        return startupDelay;
    }

    public long getPlatformUpdateCheckingInterval() {
        return platformUpdateCheckingInterval;
    }

}
