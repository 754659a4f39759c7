package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum CloseMode. Each constant's code is the hash code of its name.
 */
public enum CloseMode implements EnumDecodable<CloseMode> {

    ;

    private final int value;

    CloseMode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static CloseMode fromValue(int value) {
        for (CloseMode v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid CloseMode: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static CloseMode fromString(String value) {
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
