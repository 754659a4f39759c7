/*
 * Enumerates five stream states, each tied to a fixed integer code that getValue exposes for
 * binary encoding and fromValue maps back to the constant.
 */
package com.dalralix.dds4.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

public enum StreamState implements EnumDecodable<StreamState> {
    STATE_OK(0),
    STATE_TRANSFER_WAIT(1),
    STATE_WAIT_ACK(2),
    STATE_ERROR(3),
    STATE_TIMEOUTED(4);


    private int value;

    StreamState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    public static StreamState fromValue(int value) {
        switch (value) {
            case 0: return STATE_OK;
            case 1: return STATE_TRANSFER_WAIT;
            case 2: return STATE_WAIT_ACK;
            case 3: return STATE_ERROR;
            case 4: return STATE_TIMEOUTED;
        }
        // Only codes 0 to 4 are matched above; fromValue(5), for example, throws here instead of
        // returning null.
        throw new IllegalArgumentException("Invalid StreamState: " + value);
    }

    /**
     * Returns null instead of throwing when s is null or does not exactly match a constant name,
     * since valueOf is case-sensitive, so callers must check the result.
     */
    public static StreamState fromString(String s) {
        try {
            return StreamState.valueOf(s);
        } catch(Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return name();
    }
}
