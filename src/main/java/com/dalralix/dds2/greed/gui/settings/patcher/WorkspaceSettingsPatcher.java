/*
 * Brings stored workspace settings up to version 0.9 one step at a time. patch reads the version
 * recorded in the cross-platform preferences section, treating a missing value as 0. It then keeps
 * asking getExecutor for the executor that matches that exact version and takes the version that
 * executor returns, until 0.9 is reached; the executors edit preferences themselves. Afterwards
 * 0.9 is written as the recorded version even when no step ran, so a recorded version above 0.9 is
 * also overwritten.
 */
package com.dalralix.dds2.greed.gui.settings.patcher;

import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.gui.settings.PreferencesStorage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkspaceSettingsPatcher implements IPatcher {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkspaceSettingsPatcher.class);

    public static final String ACTUAL_WORKSPACE_VERSION_STRING = "0.9";
    /**
     * Parsed once so the loop in patch can compare versions as numbers, while the string form is
     * what gets stored.
     */
    private static final double ACTUAL_WORKSPACE_VERSION_DOUBLE = Double.valueOf(ACTUAL_WORKSPACE_VERSION_STRING);

    private PreferencesStorage preferencesStorage;

    public WorkspaceSettingsPatcher(PreferencesStorage preferencesStorage) {
        this.preferencesStorage = preferencesStorage;
    }

    @Override
    public void patch() {
        String currentWorkspaceVersion_String = PreferenceUtils.getNode(SettingsNode.CROSS_PLATFORM_SECTION)
                                                               .get(SettingsNode.WORKSPACE_FILE_VERSION.getTagTitle(), null);
        // A stored string that is not a number makes Double.valueOf throw NumberFormatException
        // out of patch.
        double currentWorkspaceVersion_Double = (currentWorkspaceVersion_String != null) ? Double.valueOf(currentWorkspaceVersion_String) : 0;

        if (currentWorkspaceVersion_Double < ACTUAL_WORKSPACE_VERSION_DOUBLE) {
            // Each executor has to return a version above the one it was chosen for, or this loop
            // requests the same executor again.
            while (currentWorkspaceVersion_Double < ACTUAL_WORKSPACE_VERSION_DOUBLE) {
                LOGGER.info("Patching version " + currentWorkspaceVersion_Double);

                // getting executor. It throws an exception if there is no patcher for the version
                IPatcherExecutor executor = getExecutor(currentWorkspaceVersion_Double);
                currentWorkspaceVersion_Double = executor.patch(preferencesStorage);
            }

            LOGGER.info("Patching finished. New workspace version: " + currentWorkspaceVersion_Double);
        }
        PreferenceUtils.getNode(SettingsNode.CROSS_PLATFORM_SECTION).put(SettingsNode.WORKSPACE_FILE_VERSION.getTagTitle(), ACTUAL_WORKSPACE_VERSION_STRING);
    }

    @Override
    public IPatcherExecutor getExecutor(double currentWSVersion) {
        // Matching uses exact double equality, which holds because both sides come from the same
        // decimal literals or parsed strings; for example a stored "0.4" parses to the same double
        // as the literal 0.4 here.
        if (currentWSVersion == 0) {
            return new WorkspaceSettingsPatcherExecutor_00to01();
        } else if (currentWSVersion == 0.1) {
            return new WorkspaceSettingsPatcherExecutor_01to02();
        } else if (currentWSVersion == 0.2) {
            return new WorkspaceSettingsPatcherExecutor_02to03();
        } else if (currentWSVersion == 0.3) {
            return new WorkspaceSettingsPatcherExecutor_03to04();
        } else if (currentWSVersion == 0.4) {
            return new WorkspaceSettingsPatcherExecutor_04to06();
        } else if (currentWSVersion == 0.5) {
            return new WorkspaceSettingsPatcherExecutor_05to06();
        } else if (currentWSVersion == 0.6) {
            return new WorkspaceSettingsPatcherExecutor_06to07();
        } else if (currentWSVersion == 0.7) {
            return new WorkspaceSettingsPatcherExecutor_07to08();
        } else if (currentWSVersion == 0.8) {
            return new WorkspaceSettingsPatcherExecutor_08to09();
        } else {
            // Any other value, such as 0.45, ends patching with this exception before the version
            // is rewritten.
            throw new IllegalStateException("No available patchers for workspace version: " + currentWSVersion);
        }
    }
}
