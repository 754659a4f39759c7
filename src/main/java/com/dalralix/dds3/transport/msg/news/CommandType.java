package com.dalralix.dds3.transport.msg.news;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum CommandType. Each constant's code is the hash code of its name.
 */
public enum CommandType implements EnumDecodable<CommandType> {

    DELETE(2012838315);

    private final int value;

    CommandType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static CommandType fromValue(int value) {
        for (CommandType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid CommandType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static CommandType fromString(String value) {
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
