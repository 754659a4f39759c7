package com.dalralix.dds3.transport.msg.hde;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum Status. Each constant's code is the hash code of its name.
 */
public enum Status implements EnumDecodable<Status> {

    ;

    private final int value;

    Status(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static Status fromValue(int value) {
        for (Status v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid Status: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static Status fromString(String value) {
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
