package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum EmailStatus. Each constant's code is the hash code of its name.
 */
public enum EmailStatus implements EnumDecodable<EmailStatus> {

    ;

    private final int value;

    EmailStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static EmailStatus fromValue(int value) {
        for (EmailStatus v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid EmailStatus: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static EmailStatus fromString(String value) {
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
