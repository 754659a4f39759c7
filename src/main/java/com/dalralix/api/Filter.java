package com.dalralix.api;

/**
 * Which quiet candles (periods without price change) are left out of the data.
 */
public enum Filter {
    NO_FILTER("No filter"),
    WEEKENDS("Weekends"),
    ALL_FLATS("All flats"),
    JFX("Flats and weekends");

    private final String description;

    Filter(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
