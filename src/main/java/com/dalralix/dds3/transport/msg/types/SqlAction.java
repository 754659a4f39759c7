package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum SqlAction. Each constant's code is the hash code of its name.
 */
public enum SqlAction implements EnumDecodable<SqlAction> {

    ;

    private final int value;

    SqlAction(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static SqlAction fromValue(int value) {
        for (SqlAction v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid SqlAction: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static SqlAction fromString(String value) {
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
