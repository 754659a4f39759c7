package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum OperationType. Each constant's code is the hash code of its name.
 */
public enum OperationType implements EnumDecodable<OperationType> {

    ;

    private final int value;

    OperationType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static OperationType fromValue(int value) {
        for (OperationType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid OperationType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static OperationType fromString(String value) {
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
