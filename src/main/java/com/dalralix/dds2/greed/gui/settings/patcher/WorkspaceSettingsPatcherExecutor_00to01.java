package com.dalralix.dds2.greed.gui.settings.patcher;

/**
 * Moves workspace settings of version 0 on to 0.1; their layout is read unchanged.
 */
public class WorkspaceSettingsPatcherExecutor_00to01 extends VersionStepPatcherExecutor {

    public WorkspaceSettingsPatcherExecutor_00to01() {
        super(0, 0.1);
    }
}
