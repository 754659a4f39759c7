package com.dalralix.dds2.greed.gui.settings.patcher;

/**
 * Moves workspace settings of version 0.1 on to 0.2; their layout is read unchanged.
 */
public class WorkspaceSettingsPatcherExecutor_01to02 extends VersionStepPatcherExecutor {

    public WorkspaceSettingsPatcherExecutor_01to02() {
        super(0.1, 0.2);
    }
}
