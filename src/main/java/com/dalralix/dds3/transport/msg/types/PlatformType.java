package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum PlatformType. Each constant's code is the hash code of its name.
 */
public enum PlatformType implements EnumDecodable<PlatformType> {

    ;

    private final int value;

    PlatformType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static PlatformType fromValue(int value) {
        for (PlatformType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid PlatformType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static PlatformType fromString(String value) {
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
