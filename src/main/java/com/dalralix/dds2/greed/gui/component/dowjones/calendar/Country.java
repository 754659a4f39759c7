package com.dalralix.dds2.greed.gui.component.dowjones.calendar;

/**
 * Country of an economic calendar event, shown by its code in the calendar table.
 */
public final class Country {

    private final String code;

    public Country(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code == null ? "" : code;
    }
}
