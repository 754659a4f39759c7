package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum StopDirection. Each constant's code is the hash code of its name.
 */
public enum StopDirection implements EnumDecodable<StopDirection> {

    LESS_ASK(-1421389133),
    GREATER_BID(-1215583496);

    private final int value;

    StopDirection(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static StopDirection fromValue(int value) {
        for (StopDirection v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid StopDirection: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static StopDirection fromString(String value) {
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
