package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum PendingType. Each constant's code is the hash code of its name.
 */
public enum PendingType implements EnumDecodable<PendingType> {

    ;

    private final int value;

    PendingType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static PendingType fromValue(int value) {
        for (PendingType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid PendingType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static PendingType fromString(String value) {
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
