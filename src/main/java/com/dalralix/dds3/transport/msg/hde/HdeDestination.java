package com.dalralix.dds3.transport.msg.hde;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum HdeDestination. Each constant's code is the hash code of its name.
 */
public enum HdeDestination implements EnumDecodable<HdeDestination> {

    ;

    private final int value;

    HdeDestination(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static HdeDestination fromValue(int value) {
        for (HdeDestination v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid HdeDestination: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static HdeDestination fromString(String value) {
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
