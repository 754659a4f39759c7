package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum OrderState. Each constant's code is the hash code of its name.
 */
public enum OrderState implements EnumDecodable<OrderState> {

    CREATED(1746537160),
    FILLED(2073796962),
    PENDING(35394935),
    EXECUTING(1695619794),
    CANCELLED(-1031784143),
    REJECTED(174130302),
    PROCESSING(907287315);

    private final int value;

    OrderState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static OrderState fromValue(int value) {
        for (OrderState v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid OrderState: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static OrderState fromString(String value) {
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
