package com.dalralix.dds3.transport.msg.authorization;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum AccountType. Each constant's code is the hash code of its name.
 */
public enum AccountType implements EnumDecodable<AccountType> {

    ;

    private final int value;

    AccountType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static AccountType fromValue(int value) {
        for (AccountType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid AccountType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static AccountType fromString(String value) {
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
