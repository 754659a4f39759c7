package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum OrderSide. Each constant's code is the hash code of its name.
 */
public enum OrderSide implements EnumDecodable<OrderSide> {

    SELL(2541394),
    BUY(66150);

    private final int value;

    OrderSide(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static OrderSide fromValue(int value) {
        for (OrderSide v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid OrderSide: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static OrderSide fromString(String value) {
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
