package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum FeedFrequency. Each constant's code is the hash code of its name.
 */
public enum FeedFrequency implements EnumDecodable<FeedFrequency> {

    ;

    private final int value;

    FeedFrequency(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static FeedFrequency fromValue(int value) {
        for (FeedFrequency v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid FeedFrequency: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static FeedFrequency fromString(String value) {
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
