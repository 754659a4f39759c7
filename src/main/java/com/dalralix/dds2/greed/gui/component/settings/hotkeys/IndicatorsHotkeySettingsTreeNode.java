/*
 * Hotkey leaf whose shown and filtered text is the indicator name given at construction instead of
 * a localized lookup.
 */
package com.dalralix.dds2.greed.gui.component.settings.hotkeys;

public class IndicatorsHotkeySettingsTreeNode extends HotkeysSettingsTreeNode {

    private String indicatorFullName;

    public IndicatorsHotkeySettingsTreeNode(HotkeysSettingsTreeBean userObject, String indicatorFullName) {
        super(userObject);
        this.indicatorFullName = indicatorFullName;
    }

    public String getLocalizedText() {
        return indicatorFullName;
    }
}
