package com.dalralix.dds4.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Codes of feedback events. The client defines none. The wire code of a constant is the hash of
 * its name, so codes don't move when constants are added or reordered.
 */
public enum FeedbackEventCodes implements EnumDecodable<FeedbackEventCodes> {
    ;

    @Override
    public int getValue() {
        return name().hashCode();
    }

    /**
     * @throws IllegalArgumentException for an unknown code
     */
    public static FeedbackEventCodes fromValue(int value) {
        for (FeedbackEventCodes v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid FeedbackEventCodes: " + value);
    }
}
