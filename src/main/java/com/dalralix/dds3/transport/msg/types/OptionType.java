package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum OptionType. Each constant's code is the hash code of its name.
 */
public enum OptionType implements EnumDecodable<OptionType> {

    ;

    private final int value;

    OptionType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static OptionType fromValue(int value) {
        for (OptionType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid OptionType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static OptionType fromString(String value) {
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
