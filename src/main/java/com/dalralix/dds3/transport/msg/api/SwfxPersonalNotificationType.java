package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum SwfxPersonalNotificationType. Each constant's code is the hash code of its name.
 */
public enum SwfxPersonalNotificationType implements EnumDecodable<SwfxPersonalNotificationType> {

    ;

    private final int value;

    SwfxPersonalNotificationType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static SwfxPersonalNotificationType fromValue(int value) {
        for (SwfxPersonalNotificationType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid SwfxPersonalNotificationType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static SwfxPersonalNotificationType fromString(String value) {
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
