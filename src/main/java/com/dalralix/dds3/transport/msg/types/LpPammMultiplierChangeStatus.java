package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum LpPammMultiplierChangeStatus. Each constant's code is the hash code of its name.
 */
public enum LpPammMultiplierChangeStatus implements EnumDecodable<LpPammMultiplierChangeStatus> {

    ;

    private final int value;

    LpPammMultiplierChangeStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static LpPammMultiplierChangeStatus fromValue(int value) {
        for (LpPammMultiplierChangeStatus v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid LpPammMultiplierChangeStatus: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static LpPammMultiplierChangeStatus fromString(String value) {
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
