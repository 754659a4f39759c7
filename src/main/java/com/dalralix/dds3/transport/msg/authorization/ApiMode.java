package com.dalralix.dds3.transport.msg.authorization;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum ApiMode. Each constant's code is the hash code of its name.
 */
public enum ApiMode implements EnumDecodable<ApiMode> {

    ;

    private final int value;

    ApiMode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static ApiMode fromValue(int value) {
        for (ApiMode v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid ApiMode: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static ApiMode fromString(String value) {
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
