package com.dalralix.dds2.greed.gui.settings.patcher;

/**
 * Brings stored settings up to the version the platform reads, one version step at a time.
 */
public interface IPatcher {

    /** Runs every step from the stored version to the current one and records the new version. */
    void patch();

    /**
     * The step that upgrades settings of the given version.
     *
     * @throws IllegalStateException when there is no step for that version
     */
    IPatcherExecutor getExecutor(double currentVersion);
}
