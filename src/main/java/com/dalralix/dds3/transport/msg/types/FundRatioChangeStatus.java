package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum FundRatioChangeStatus. Each constant's code is the hash code of its name.
 */
public enum FundRatioChangeStatus implements EnumDecodable<FundRatioChangeStatus> {

    ;

    private final int value;

    FundRatioChangeStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static FundRatioChangeStatus fromValue(int value) {
        for (FundRatioChangeStatus v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid FundRatioChangeStatus: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static FundRatioChangeStatus fromString(String value) {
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
