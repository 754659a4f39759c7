package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum NotificationLevel. Each constant's code is the hash code of its name.
 */
public enum NotificationLevel implements EnumDecodable<NotificationLevel> {

    ;

    private final int value;

    NotificationLevel(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static NotificationLevel fromValue(int value) {
        for (NotificationLevel v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid NotificationLevel: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static NotificationLevel fromString(String value) {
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
