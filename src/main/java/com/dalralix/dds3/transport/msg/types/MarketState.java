package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum MarketState. Each constant's code is the hash code of its name.
 */
public enum MarketState implements EnumDecodable<MarketState> {

    ;

    private final int value;

    MarketState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static MarketState fromValue(int value) {
        for (MarketState v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid MarketState: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static MarketState fromString(String value) {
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
