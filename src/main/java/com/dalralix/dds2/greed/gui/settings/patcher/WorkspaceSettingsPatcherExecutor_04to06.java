package com.dalralix.dds2.greed.gui.settings.patcher;

/**
 * Moves workspace settings of version 0.4 on to 0.6; their layout is read unchanged.
 */
public class WorkspaceSettingsPatcherExecutor_04to06 extends VersionStepPatcherExecutor {

    public WorkspaceSettingsPatcherExecutor_04to06() {
        super(0.4, 0.6);
    }
}
