package com.dalralix.notification;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Operating system of the device a push notification goes to. The wire code of a constant is the
 * hash of its name, so codes don't move when constants are added or reordered.
 */
public enum DeviceOS implements EnumDecodable<DeviceOS> {
    IOS,
    ANDROID;

    @Override
    public int getValue() {
        return name().hashCode();
    }

    /**
     * @throws IllegalArgumentException for an unknown code
     */
    public static DeviceOS fromValue(int value) {
        for (DeviceOS v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid DeviceOS: " + value);
    }
}
