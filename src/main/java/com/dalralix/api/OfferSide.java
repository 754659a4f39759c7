package com.dalralix.api;

/**
 * Side of the quote: ASK is the price one buys at, BID the price one sells at.
 */
public enum OfferSide {
    ASK("Ask"),
    BID("Bid");

    private final String text;

    OfferSide(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Reads a side from its {@link #toString()} text or its constant name, ignoring case.
     * Returns null for null or an unknown text.
     */
    public static OfferSide fromString(String value) {
        if (value == null) {
            return null;
        }
        for (OfferSide side : values()) {
            if (side.text.equalsIgnoreCase(value.trim()) || side.name().equalsIgnoreCase(value.trim())) {
                return side;
            }
        }
        return null;
    }
}
