package com.dalralix.dds2.greed.gui.settings.patcher;

/**
 * Moves workspace settings of version 0.5 on to 0.6; their layout is read unchanged.
 */
public class WorkspaceSettingsPatcherExecutor_05to06 extends VersionStepPatcherExecutor {

    public WorkspaceSettingsPatcherExecutor_05to06() {
        super(0.5, 0.6);
    }
}
