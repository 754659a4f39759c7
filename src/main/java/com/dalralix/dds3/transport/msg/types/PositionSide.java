package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum PositionSide. Each constant's code is the hash code of its name.
 */
public enum PositionSide implements EnumDecodable<PositionSide> {

    LONG(2342524),
    SHORT(78875740);

    private final int value;

    PositionSide(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static PositionSide fromValue(int value) {
        for (PositionSide v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid PositionSide: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static PositionSide fromString(String value) {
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
