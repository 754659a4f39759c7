package com.dalralix.dds4.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Command of an ExceptionsAggregationMessage: GET_ERRORS asks for the errors counted since the
 * last request. The wire code of a constant is the hash of its name, so codes don't move when
 * constants are added or reordered.
 */
public enum ExceptionAggregationCmd implements EnumDecodable<ExceptionAggregationCmd> {
    GET_ERRORS;

    @Override
    public int getValue() {
        return name().hashCode();
    }

    /**
     * @throws IllegalArgumentException for an unknown code
     */
    public static ExceptionAggregationCmd fromValue(int value) {
        for (ExceptionAggregationCmd v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid ExceptionAggregationCmd: " + value);
    }
}
