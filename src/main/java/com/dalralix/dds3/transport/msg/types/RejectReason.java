package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum RejectReason. Each constant's code is the hash code of its name.
 */
public enum RejectReason implements EnumDecodable<RejectReason> {

    ;

    private final int value;

    RejectReason(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static RejectReason fromValue(int value) {
        for (RejectReason v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid RejectReason: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static RejectReason fromString(String value) {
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
