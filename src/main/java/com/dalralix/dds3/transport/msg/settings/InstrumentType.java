package com.dalralix.dds3.transport.msg.settings;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum InstrumentType. Each constant's code is the hash code of its name.
 */
public enum InstrumentType implements EnumDecodable<InstrumentType> {

    ;

    private final int value;

    InstrumentType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static InstrumentType fromValue(int value) {
        for (InstrumentType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid InstrumentType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static InstrumentType fromString(String value) {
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
