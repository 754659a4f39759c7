package com.dalralix.dds3.transport.msg.jss;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum JssErrorCode. Each constant's code is the hash code of its name.
 */
public enum JssErrorCode implements EnumDecodable<JssErrorCode> {

    ;

    private final int value;

    JssErrorCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static JssErrorCode fromValue(int value) {
        for (JssErrorCode v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid JssErrorCode: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static JssErrorCode fromString(String value) {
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
