package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum Compression. Each constant's code is the hash code of its name.
 */
public enum Compression implements EnumDecodable<Compression> {

    ;

    private final int value;

    Compression(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static Compression fromValue(int value) {
        for (Compression v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid Compression: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static Compression fromString(String value) {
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
