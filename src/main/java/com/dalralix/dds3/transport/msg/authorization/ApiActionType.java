package com.dalralix.dds3.transport.msg.authorization;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum ApiActionType. Each constant's code is the hash code of its name.
 */
public enum ApiActionType implements EnumDecodable<ApiActionType> {

    ;

    private final int value;

    ApiActionType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static ApiActionType fromValue(int value) {
        for (ApiActionType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid ApiActionType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static ApiActionType fromString(String value) {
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
