package com.dalralix.dds2.greed.service.wiki;

/**
 * How the What's new / release notes dialog is opened: as the intro after an update, for an
 * upgrade (documents reloaded), shown or only prepared, and whether the shown version is stored.
 */
public class WhatsNewDialogParameters {

    private final boolean intro;
    private final boolean upgrade;
    private final boolean show;
    private final boolean updateSystemSettings;

    public WhatsNewDialogParameters(boolean intro, boolean upgrade, boolean show, boolean updateSystemSettings) {
        this.intro = intro;
        this.upgrade = upgrade;
        this.show = show;
        this.updateSystemSettings = updateSystemSettings;
    }

    public boolean isIntro() {
        return intro;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isUpdateSystemSettings() {
        return updateSystemSettings;
    }
}
