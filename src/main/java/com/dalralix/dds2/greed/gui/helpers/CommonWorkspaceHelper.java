package com.dalralix.dds2.greed.gui.helpers;

/**
 * Texts shared by the workspace's position screens: the titles of the positions and the position
 * summary widgets (also used as the first column's header of the summary table).
 */
public final class CommonWorkspaceHelper {

    private CommonWorkspaceHelper() {
    }

    /** Localization key of the position summary's title. */
    public static String getPositionsSummaryLabelKey() {
        return "tab.position.summary";
    }

    /** Localization key of the positions widget's title. */
    public static String getPositionsLabelKey() {
        return "tab.positions";
    }
}
