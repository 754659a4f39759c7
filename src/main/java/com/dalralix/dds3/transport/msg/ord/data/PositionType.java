package com.dalralix.dds3.transport.msg.ord.data;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum PositionType. Each constant's code is the hash code of its name.
 */
public enum PositionType implements EnumDecodable<PositionType> {

    ;

    private final int value;

    PositionType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static PositionType fromValue(int value) {
        for (PositionType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid PositionType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static PositionType fromString(String value) {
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
