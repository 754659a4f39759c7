package com.dalralix.dds2.greed.gui.settings.patcher;

/**
 * Moves workspace settings of version 0.2 on to 0.3; their layout is read unchanged.
 */
public class WorkspaceSettingsPatcherExecutor_02to03 extends VersionStepPatcherExecutor {

    public WorkspaceSettingsPatcherExecutor_02to03() {
        super(0.2, 0.3);
    }
}
