/*
 * Listener that stores the last platform version reported for its own environment, ignoring
 * reports for other environments and repeats of the version it already holds; it has no other
 * effect.
 */
package com.dalralix.dmanager;

import com.dalralix.dmanager.util.JForexStandAloneException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewPlatformVersionAvailabilityEvent implements INewPlatformVersionAvailabilityEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(NewPlatformVersionAvailabilityEvent.class);
    // ************************************************************************
    // Fields
    // ************************************************************************
    private String displayedPlatformVersion = null;
    private String platformEnvironment;

    // ************************************************************************
    // Functionality
    // ************************************************************************
    public NewPlatformVersionAvailabilityEvent(String platformEnvironment) {
        this.platformEnvironment = platformEnvironment;
    }

    public void newPlatformVersionReleased(String platformEnvironment, String newPlatformVersion) {
        try {
            // Environments are compared ignoring case; a null platformEnvironment field throws
            // NullPointerException here, which the catch below logs instead of propagating.
            if (!this.platformEnvironment.equalsIgnoreCase(platformEnvironment)) {
                return;
            }
            // A null newPlatformVersion also throws here; the first report always passes, because
            // equals against the initially null stored version is false.
            if (newPlatformVersion.equals(this.displayedPlatformVersion)) {
                return;
            }

            this.displayedPlatformVersion = newPlatformVersion;
        } catch (Exception e) {
            // Exceptions are logged and never rethrown; any other exception type is wrapped first,
            // so each log entry carries a JForexStandAloneException with the original cause.
            if (e instanceof JForexStandAloneException) {
                LOGGER.error(e.getMessage(), e);
            } else {
                JForexStandAloneException standAloneException = new JForexStandAloneException(e.getMessage(), e);
                LOGGER.error(standAloneException.getMessage(), standAloneException);
            }
        }
    }
}
