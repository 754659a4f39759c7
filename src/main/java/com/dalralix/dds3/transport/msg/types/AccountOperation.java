package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum AccountOperation. Each constant's code is the hash code of its name.
 */
public enum AccountOperation implements EnumDecodable<AccountOperation> {

    ;

    private final int value;

    AccountOperation(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static AccountOperation fromValue(int value) {
        for (AccountOperation v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid AccountOperation: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static AccountOperation fromString(String value) {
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
