package com.dalralix.dds3.transport.msg.jss;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum StrategyState. Each constant's code is the hash code of its name.
 */
public enum StrategyState implements EnumDecodable<StrategyState> {

    ;

    private final int value;

    StrategyState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static StrategyState fromValue(int value) {
        for (StrategyState v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid StrategyState: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static StrategyState fromString(String value) {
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
