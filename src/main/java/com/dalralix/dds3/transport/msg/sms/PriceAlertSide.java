package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum PriceAlertSide. Each constant's code is the hash code of its name.
 */
public enum PriceAlertSide implements EnumDecodable<PriceAlertSide> {

    ;

    private final int value;

    PriceAlertSide(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static PriceAlertSide fromValue(int value) {
        for (PriceAlertSide v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid PriceAlertSide: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static PriceAlertSide fromString(String value) {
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
