package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum DeviceType. Each constant's code is the hash code of its name.
 */
public enum DeviceType implements EnumDecodable<DeviceType> {

    ;

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static DeviceType fromValue(int value) {
        for (DeviceType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid DeviceType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static DeviceType fromString(String value) {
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
