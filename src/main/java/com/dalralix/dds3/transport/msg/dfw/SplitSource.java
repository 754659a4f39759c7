package com.dalralix.dds3.transport.msg.dfw;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum SplitSource. Each constant's code is the hash code of its name.
 */
public enum SplitSource implements EnumDecodable<SplitSource> {

    ;

    private final int value;

    SplitSource(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static SplitSource fromValue(int value) {
        for (SplitSource v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid SplitSource: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static SplitSource fromString(String value) {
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
