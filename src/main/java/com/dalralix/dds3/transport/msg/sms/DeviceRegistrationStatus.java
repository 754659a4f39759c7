package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum DeviceRegistrationStatus. Each constant's code is the hash code of its name.
 */
public enum DeviceRegistrationStatus implements EnumDecodable<DeviceRegistrationStatus> {

    ;

    private final int value;

    DeviceRegistrationStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static DeviceRegistrationStatus fromValue(int value) {
        for (DeviceRegistrationStatus v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid DeviceRegistrationStatus: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static DeviceRegistrationStatus fromString(String value) {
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
