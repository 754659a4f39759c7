package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum CandlePeriod. Each constant's code is the hash code of its name.
 */
public enum CandlePeriod implements EnumDecodable<CandlePeriod> {

    ;

    private final int value;

    CandlePeriod(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static CandlePeriod fromValue(int value) {
        for (CandlePeriod v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid CandlePeriod: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static CandlePeriod fromString(String value) {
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
