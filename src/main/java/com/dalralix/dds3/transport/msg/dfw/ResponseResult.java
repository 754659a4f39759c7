package com.dalralix.dds3.transport.msg.dfw;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum ResponseResult. Each constant's code is the hash code of its name.
 */
public enum ResponseResult implements EnumDecodable<ResponseResult> {

    ;

    private final int value;

    ResponseResult(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static ResponseResult fromValue(int value) {
        for (ResponseResult v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid ResponseResult: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static ResponseResult fromString(String value) {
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
