package com.dalralix.dds2.greed.gui.settings.patcher;

/**
 * Moves workspace settings of version 0.6 on to 0.7; their layout is read unchanged.
 */
public class WorkspaceSettingsPatcherExecutor_06to07 extends VersionStepPatcherExecutor {

    public WorkspaceSettingsPatcherExecutor_06to07() {
        super(0.6, 0.7);
    }
}
