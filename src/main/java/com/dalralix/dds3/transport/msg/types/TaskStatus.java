package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum TaskStatus. Each constant's code is the hash code of its name.
 */
public enum TaskStatus implements EnumDecodable<TaskStatus> {

    ;

    private final int value;

    TaskStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static TaskStatus fromValue(int value) {
        for (TaskStatus v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid TaskStatus: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static TaskStatus fromString(String value) {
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
