package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum ChainType. Each constant's code is the hash code of its name.
 */
public enum ChainType implements EnumDecodable<ChainType> {

    ;

    private final int value;

    ChainType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static ChainType fromValue(int value) {
        for (ChainType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid ChainType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static ChainType fromString(String value) {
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
