package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum TransactionType. Each constant's code is the hash code of its name.
 */
public enum TransactionType implements EnumDecodable<TransactionType> {

    ;

    private final int value;

    TransactionType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static TransactionType fromValue(int value) {
        for (TransactionType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid TransactionType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static TransactionType fromString(String value) {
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
