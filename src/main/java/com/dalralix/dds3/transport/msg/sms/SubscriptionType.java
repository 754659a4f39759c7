package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum SubscriptionType. Each constant's code is the hash code of its name.
 */
public enum SubscriptionType implements EnumDecodable<SubscriptionType> {

    ;

    private final int value;

    SubscriptionType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static SubscriptionType fromValue(int value) {
        for (SubscriptionType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid SubscriptionType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static SubscriptionType fromString(String value) {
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
