package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum Mt4WlFundCorrectionAccountType. Each constant's code is the hash code of its name.
 */
public enum Mt4WlFundCorrectionAccountType implements EnumDecodable<Mt4WlFundCorrectionAccountType> {

    ;

    private final int value;

    Mt4WlFundCorrectionAccountType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static Mt4WlFundCorrectionAccountType fromValue(int value) {
        for (Mt4WlFundCorrectionAccountType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid Mt4WlFundCorrectionAccountType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static Mt4WlFundCorrectionAccountType fromString(String value) {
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
