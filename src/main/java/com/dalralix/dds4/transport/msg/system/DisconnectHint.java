package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Tells the peer of a closed session whether to connect again. The wire code of a constant is the
 * hash of its name, so codes don't move when constants are added or reordered.
 */
public enum DisconnectHint implements EnumDecodable<DisconnectHint> {
    RECONNECT,
    DO_NOT_RECONNECT;

    @Override
    public int getValue() {
        return name().hashCode();
    }

    /**
     * @throws IllegalArgumentException for an unknown code
     */
    public static DisconnectHint fromValue(int value) {
        for (DisconnectHint v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid DisconnectHint: " + value);
    }
}
