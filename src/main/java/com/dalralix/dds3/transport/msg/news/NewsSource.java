package com.dalralix.dds3.transport.msg.news;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum NewsSource. Each constant's code is the hash code of its name.
 */
public enum NewsSource implements EnumDecodable<NewsSource> {

    DJ_LIVE_CALENDAR(-1139722952),
    FXSPIDER_NEWS(749475803),
    DALRALIX_WEBINAR(-133371160);

    private final int value;

    NewsSource(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static NewsSource fromValue(int value) {
        for (NewsSource v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid NewsSource: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static NewsSource fromString(String value) {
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
