package com.dalralix.notification;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Outcome of a notification request. The wire code of a constant is the hash of its name, so codes
 * don't move when constants are added or reordered.
 */
public enum NotificationStatus implements EnumDecodable<NotificationStatus> {
    SUCCESS,
    FAILURE;

    @Override
    public int getValue() {
        return name().hashCode();
    }

    /**
     * @throws IllegalArgumentException for an unknown code
     */
    public static NotificationStatus fromValue(int value) {
        for (NotificationStatus v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid NotificationStatus: " + value);
    }
}
