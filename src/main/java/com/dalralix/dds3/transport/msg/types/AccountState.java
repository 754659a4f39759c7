package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum AccountState. Each constant's code is the hash code of its name.
 */
public enum AccountState implements EnumDecodable<AccountState> {

    DISABLED(1053567612),
    BLOCKED(696544716),
    OK(2524),
    OK_NO_MARGIN_CALL(1449938324),
    MARGIN_CALL(-1125544369),
    MARGIN_CLOSING(35355396);

    private final int value;

    AccountState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static AccountState fromValue(int value) {
        for (AccountState v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid AccountState: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static AccountState fromString(String value) {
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
