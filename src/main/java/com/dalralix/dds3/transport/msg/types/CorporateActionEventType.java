package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum CorporateActionEventType. Each constant's code is the hash code of its name.
 */
public enum CorporateActionEventType implements EnumDecodable<CorporateActionEventType> {

    ;

    private final int value;

    CorporateActionEventType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static CorporateActionEventType fromValue(int value) {
        for (CorporateActionEventType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid CorporateActionEventType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static CorporateActionEventType fromString(String value) {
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
