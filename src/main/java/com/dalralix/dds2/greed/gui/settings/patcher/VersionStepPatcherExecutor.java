package com.dalralix.dds2.greed.gui.settings.patcher;

import com.dalralix.dds2.greed.gui.settings.PreferencesStorage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A version step whose stored layout the platform still reads as it is (older drawings, for
 * instance, are read in their own format by the drawings storage), so the step only moves the
 * workspace on to the next version.
 */
abstract class VersionStepPatcherExecutor implements IPatcherExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(VersionStepPatcherExecutor.class);

    private final double fromVersion;
    private final double toVersion;

    VersionStepPatcherExecutor(double fromVersion, double toVersion) {
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
    }

    @Override
    public double patch(PreferencesStorage preferencesStorage) {
        LOGGER.info("Workspace settings of version " + fromVersion + " are read unchanged as version " + toVersion);
        return toVersion;
    }
}
