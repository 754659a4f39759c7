package com.dalralix.dds3.transport.msg.ddsApi;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum SubscribeResult. Each constant's code is the hash code of its name.
 */
public enum SubscribeResult implements EnumDecodable<SubscribeResult> {

    SUBSCRIBED(-734676902),
    SUBSCRIBED_FULL(529351508),
    IGNORED_SUBSCRIBE(366115293),
    IGNORED_SUBSCRIBE_FULL(-1236534351),
    UNSUBSCRIBED_FULL(-1570401381);

    private final int value;

    SubscribeResult(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static SubscribeResult fromValue(int value) {
        for (SubscribeResult v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid SubscribeResult: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static SubscribeResult fromString(String value) {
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
