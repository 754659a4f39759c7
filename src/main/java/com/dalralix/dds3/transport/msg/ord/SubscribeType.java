package com.dalralix.dds3.transport.msg.ord;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum SubscribeType. Each constant's code is the hash code of its name.
 */
public enum SubscribeType implements EnumDecodable<SubscribeType> {

    ;

    private final int value;

    SubscribeType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static SubscribeType fromValue(int value) {
        for (SubscribeType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid SubscribeType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static SubscribeType fromString(String value) {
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
