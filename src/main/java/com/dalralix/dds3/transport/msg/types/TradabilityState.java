package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum TradabilityState. Each constant's code is the hash code of its name.
 */
public enum TradabilityState implements EnumDecodable<TradabilityState> {

    TRADING_ALLOWED(-216435638),
    TRADING_TEMPORARY_BLOCKED(317701632),
    INSTR_EXPIRED(-1325811566),
    TRADING_BREAK(-1420357599),
    TRADING_RESTRICTED(-1048740263);

    private final int value;

    TradabilityState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static TradabilityState fromValue(int value) {
        for (TradabilityState v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid TradabilityState: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static TradabilityState fromString(String value) {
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
