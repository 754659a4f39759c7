package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum DataFormat. Each constant's code is the hash code of its name.
 */
public enum DataFormat implements EnumDecodable<DataFormat> {

    ;

    private final int value;

    DataFormat(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static DataFormat fromValue(int value) {
        for (DataFormat v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid DataFormat: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static DataFormat fromString(String value) {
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
