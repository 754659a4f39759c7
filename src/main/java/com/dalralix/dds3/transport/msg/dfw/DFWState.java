package com.dalralix.dds3.transport.msg.dfw;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum DFWState. Each constant's code is the hash code of its name.
 */
public enum DFWState implements EnumDecodable<DFWState> {

    ;

    private final int value;

    DFWState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static DFWState fromValue(int value) {
        for (DFWState v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid DFWState: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static DFWState fromString(String value) {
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
