package com.dalralix.dds3.transport.msg.ord;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum ManagerType. Each constant's code is the hash code of its name.
 */
public enum ManagerType implements EnumDecodable<ManagerType> {

    ;

    private final int value;

    ManagerType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static ManagerType fromValue(int value) {
        for (ManagerType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid ManagerType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static ManagerType fromString(String value) {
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
