package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum NotificationMessageCode. Each constant's code is the hash code of its name.
 */
public enum NotificationMessageCode implements EnumDecodable<NotificationMessageCode> {

    POSITION_MERGED_CLOSED(-489983671),
    POSITION_MERGED_TO(-1612899112),
    SYSTEM_UNAVAILABLE(912941600),
    ACCOUNT_BLOCKED(-189346406),
    ACCOUNT_DISABLED(-639253394);

    private final int value;

    NotificationMessageCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static NotificationMessageCode fromValue(int value) {
        for (NotificationMessageCode v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid NotificationMessageCode: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static NotificationMessageCode fromString(String value) {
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
