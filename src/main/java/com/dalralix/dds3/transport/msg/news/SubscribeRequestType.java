package com.dalralix.dds3.transport.msg.news;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum SubscribeRequestType. Each constant's code is the hash code of its name.
 */
public enum SubscribeRequestType implements EnumDecodable<SubscribeRequestType> {

    SUBSCRIBE(-993530582),
    UNSUBSCRIBE(-1558724943);

    private final int value;

    SubscribeRequestType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static SubscribeRequestType fromValue(int value) {
        for (SubscribeRequestType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid SubscribeRequestType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static SubscribeRequestType fromString(String value) {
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
