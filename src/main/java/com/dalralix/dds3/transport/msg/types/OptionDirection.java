package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum OptionDirection. Each constant's code is the hash code of its name.
 */
public enum OptionDirection implements EnumDecodable<OptionDirection> {

    ;

    private final int value;

    OptionDirection(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static OptionDirection fromValue(int value) {
        for (OptionDirection v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid OptionDirection: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static OptionDirection fromString(String value) {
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
