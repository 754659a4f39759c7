package com.dalralix.dds3.transport.msg.news;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum CalendarType. Each constant's code is the hash code of its name.
 */
public enum CalendarType implements EnumDecodable<CalendarType> {

    IEP(72372),
    ICC(72297),
    IDC(72328);

    private final int value;

    CalendarType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static CalendarType fromValue(int value) {
        for (CalendarType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid CalendarType: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static CalendarType fromString(String value) {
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
