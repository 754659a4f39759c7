package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum CustRejectReason. Each constant's code is the hash code of its name.
 */
public enum CustRejectReason implements EnumDecodable<CustRejectReason> {

    ;

    private final int value;

    CustRejectReason(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static CustRejectReason fromValue(int value) {
        for (CustRejectReason v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid CustRejectReason: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static CustRejectReason fromString(String value) {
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
