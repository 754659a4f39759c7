package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum SwfxPersonalNotificationStatus. Each constant's code is the hash code of its name.
 */
public enum SwfxPersonalNotificationStatus implements EnumDecodable<SwfxPersonalNotificationStatus> {

    ;

    private final int value;

    SwfxPersonalNotificationStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static SwfxPersonalNotificationStatus fromValue(int value) {
        for (SwfxPersonalNotificationStatus v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid SwfxPersonalNotificationStatus: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static SwfxPersonalNotificationStatus fromString(String value) {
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
