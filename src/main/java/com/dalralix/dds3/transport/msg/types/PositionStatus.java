package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum PositionStatus. Each constant's code is the hash code of its name.
 */
public enum PositionStatus implements EnumDecodable<PositionStatus> {

    CLOSE(64218584),
    OPEN(2432586);

    private final int value;

    PositionStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static PositionStatus fromValue(int value) {
        for (PositionStatus v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid PositionStatus: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static PositionStatus fromString(String value) {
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
