package com.dalralix.dds3.transport.msg.dfs;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum JStoreObjectType. Each constant's code is the hash code of its name.
 */
public enum JStoreObjectType implements EnumDecodable<JStoreObjectType> {

    ;

    private final int value;

    JStoreObjectType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static JStoreObjectType fromValue(int value) {
        for (JStoreObjectType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid JStoreObjectType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static JStoreObjectType fromString(String value) {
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
