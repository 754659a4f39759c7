package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum TicksSubscribeAction. Each constant's code is the hash code of its name.
 */
public enum TicksSubscribeAction implements EnumDecodable<TicksSubscribeAction> {

    ;

    private final int value;

    TicksSubscribeAction(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static TicksSubscribeAction fromValue(int value) {
        for (TicksSubscribeAction v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid TicksSubscribeAction: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static TicksSubscribeAction fromString(String value) {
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
