package com.dalralix.dds2.greed.gui.settings.patcher;

/**
 * Moves workspace settings of version 0.3 on to 0.4; their layout is read unchanged.
 */
public class WorkspaceSettingsPatcherExecutor_03to04 extends VersionStepPatcherExecutor {

    public WorkspaceSettingsPatcherExecutor_03to04() {
        super(0.3, 0.4);
    }
}
