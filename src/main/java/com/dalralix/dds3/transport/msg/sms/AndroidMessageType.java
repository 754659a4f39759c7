package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum AndroidMessageType. Each constant's code is the hash code of its name.
 */
public enum AndroidMessageType implements EnumDecodable<AndroidMessageType> {

    ;

    private final int value;

    AndroidMessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static AndroidMessageType fromValue(int value) {
        for (AndroidMessageType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid AndroidMessageType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static AndroidMessageType fromString(String value) {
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
