package com.dalralix.dds3.transport.msg.elastic;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum HttpMethod. Each constant's code is the hash code of its name.
 */
public enum HttpMethod implements EnumDecodable<HttpMethod> {

    ;

    private final int value;

    HttpMethod(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static HttpMethod fromValue(int value) {
        for (HttpMethod v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid HttpMethod: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static HttpMethod fromString(String value) {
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
