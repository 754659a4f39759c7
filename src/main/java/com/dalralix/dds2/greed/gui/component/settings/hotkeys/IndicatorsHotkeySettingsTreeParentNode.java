/*
 * Indicator group node that shows its name key minus a fixed prefix, with no localization lookup.
 */
package com.dalralix.dds2.greed.gui.component.settings.hotkeys;

public class IndicatorsHotkeySettingsTreeParentNode extends HotkeysSettingsTreeParentNode {
    private static final String HOTKEY_CHART_INDICATORS_GROUP_PREFIX = "hotkey.charts.indicators.group.";

    public IndicatorsHotkeySettingsTreeParentNode(String nameKey) {
        super(nameKey);
    }

    @Override
    public String getLocalizedText() {
        String textKey = (String)getUserObject();
        // For "hotkey.charts.indicators.group.Trend" this yields "Trend"; a key shorter than the
        // prefix makes substring throw StringIndexOutOfBoundsException.
        return textKey.substring(HOTKEY_CHART_INDICATORS_GROUP_PREFIX.length());
    }
}
