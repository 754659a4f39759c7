package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum Side. Each constant's code is the hash code of its name.
 */
public enum Side implements EnumDecodable<Side> {

    ;

    private final int value;

    Side(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static Side fromValue(int value) {
        for (Side v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid Side: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static Side fromString(String value) {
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
