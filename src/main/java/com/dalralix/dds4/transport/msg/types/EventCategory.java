package com.dalralix.dds4.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Category of a calendar event. The constants carry the names of the API's news filter enum of the
 * same kind, which they are converted from by name. The wire code of a constant is the hash of its
 * name, so codes don't move when constants are added or reordered.
 */
public enum EventCategory implements EnumDecodable<EventCategory> {
    CENTRAL_BANKS,
    GROWTH,
    INFLATION,
    EMPLOYMENT,
    TRADE,
    HOUSING,
    CONSUMPTION,
    SENTIMENT;

    @Override
    public int getValue() {
        return name().hashCode();
    }

    /**
     * @throws IllegalArgumentException for an unknown code
     */
    public static EventCategory fromValue(int value) {
        for (EventCategory v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid EventCategory: " + value);
    }
}
