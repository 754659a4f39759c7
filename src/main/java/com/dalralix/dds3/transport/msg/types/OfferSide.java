package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum OfferSide. Each constant's code is the hash code of its name.
 */
public enum OfferSide implements EnumDecodable<OfferSide> {

    BID(65757),
    ASK(65113);

    private final int value;

    OfferSide(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static OfferSide fromValue(int value) {
        for (OfferSide v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid OfferSide: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static OfferSide fromString(String value) {
        try {
            return valueOf(value);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public String toString() {
        return name();
    }
}
