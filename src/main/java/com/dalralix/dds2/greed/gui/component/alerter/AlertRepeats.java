package com.dalralix.dds2.greed.gui.component.alerter;

/**
 * How many times the alert sound is played when an alert fires; LOOP plays until stopped.
 */
public enum AlertRepeats {
    ONCE("price.alert.once", 1),
    TWO_TIMES("price.alert.repeats", 2),
    THREE_TIMES("price.alert.repeats", 3),
    FIVE_TIMES("price.alert.repeats", 5),
    TEN_TIMES("price.alert.repeats", 10),
    LOOP("price.alert.loop", -1);

    private final String localizationKey;

    private final int repeats;

    AlertRepeats(String localizationKey, int repeats) {
        this.localizationKey = localizationKey;
        this.repeats = repeats;
    }

    /** Key of the text; for counted repeats it takes the count as argument. */
    public String getLocalizationKey() {
        return localizationKey;
    }

    /** Times the sound is played, -1 for LOOP. */
    public int getRepeats() {
        return repeats;
    }
}
