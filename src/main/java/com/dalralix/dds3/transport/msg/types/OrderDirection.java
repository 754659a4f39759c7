package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum OrderDirection. Each constant's code is the hash code of its name.
 */
public enum OrderDirection implements EnumDecodable<OrderDirection> {

    OPEN(2432586),
    CLOSE(64218584);

    private final int value;

    OrderDirection(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static OrderDirection fromValue(int value) {
        for (OrderDirection v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid OrderDirection: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static OrderDirection fromString(String value) {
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
