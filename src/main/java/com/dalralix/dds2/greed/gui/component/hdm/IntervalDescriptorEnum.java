package com.dalralix.dds2.greed.gui.component.hdm;

/**
 * The time ranges offered by the historical data manager and the tester: presets that
 * {@link HDMDateParser} turns into dates, and CUSTOM with dates the user picked.
 */
public enum IntervalDescriptorEnum {
    TODAY("hdm.time.range.today"),
    YESTERDAY("hdm.time.range.yesterday"),
    CURRENT_WEEK("hdm.time.range.currentweek"),
    PREVIOUS_WEEK("hdm.time.range.previousweek"),
    CURRENT_MONTH("hdm.time.range.currentmonth"),
    PREVIOUS_MONTH("hdm.time.range.previousmonth"),
    PREVIOUS_3_MONTHS("hdm.time.range.previous3months"),
    PREVIOUS_6_MONTHS("hdm.time.range.previous6months"),
    CURRENT_YEAR("hdm.time.range.currentyear"),
    PREVIOUS_YEAR("hdm.time.range.previousyear"),
    CUSTOM("hdm.time.range.custom");

    private final String localizationKey;

    IntervalDescriptorEnum(String localizationKey) {
        this.localizationKey = localizationKey;
    }

    public String getLocalizationKey() {
        return localizationKey;
    }
}
