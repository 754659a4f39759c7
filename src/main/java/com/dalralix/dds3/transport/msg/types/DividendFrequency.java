package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum DividendFrequency. Each constant's code is the hash code of its name.
 */
public enum DividendFrequency implements EnumDecodable<DividendFrequency> {

    ;

    private final int value;

    DividendFrequency(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static DividendFrequency fromValue(int value) {
        for (DividendFrequency v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid DividendFrequency: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static DividendFrequency fromString(String value) {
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
