package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum ApiCorporateActionEventType. Each constant's code is the hash code of its name.
 */
public enum ApiCorporateActionEventType implements EnumDecodable<ApiCorporateActionEventType> {

    ;

    private final int value;

    ApiCorporateActionEventType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static ApiCorporateActionEventType fromValue(int value) {
        for (ApiCorporateActionEventType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid ApiCorporateActionEventType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static ApiCorporateActionEventType fromString(String value) {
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
