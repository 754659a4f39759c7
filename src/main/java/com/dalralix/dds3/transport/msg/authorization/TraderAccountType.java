package com.dalralix.dds3.transport.msg.authorization;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum TraderAccountType. Each constant's code is the hash code of its name.
 */
public enum TraderAccountType implements EnumDecodable<TraderAccountType> {

    ;

    private final int value;

    TraderAccountType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static TraderAccountType fromValue(int value) {
        for (TraderAccountType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid TraderAccountType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static TraderAccountType fromString(String value) {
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
