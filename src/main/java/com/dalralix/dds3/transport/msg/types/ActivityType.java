package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum ActivityType. Each constant's code is the hash code of its name.
 */
public enum ActivityType implements EnumDecodable<ActivityType> {

    ;

    private final int value;

    ActivityType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static ActivityType fromValue(int value) {
        for (ActivityType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid ActivityType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static ActivityType fromString(String value) {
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
