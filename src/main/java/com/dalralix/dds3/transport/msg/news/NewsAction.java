package com.dalralix.dds3.transport.msg.news;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum NewsAction. Each constant's code is the hash code of its name.
 */
public enum NewsAction implements EnumDecodable<NewsAction> {

    ;

    private final int value;

    NewsAction(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static NewsAction fromValue(int value) {
        for (NewsAction v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid NewsAction: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static NewsAction fromString(String value) {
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
