package com.dalralix.dds3.transport.msg.authorization;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum ApiType. Each constant's code is the hash code of its name.
 */
public enum ApiType implements EnumDecodable<ApiType> {

    ;

    private final int value;

    ApiType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static ApiType fromValue(int value) {
        for (ApiType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid ApiType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static ApiType fromString(String value) {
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
