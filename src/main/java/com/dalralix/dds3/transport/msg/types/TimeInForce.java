package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum TimeInForce. Each constant's code is the hash code of its name.
 */
public enum TimeInForce implements EnumDecodable<TimeInForce> {

    ;

    private final int value;

    TimeInForce(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static TimeInForce fromValue(int value) {
        for (TimeInForce v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid TimeInForce: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static TimeInForce fromString(String value) {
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
