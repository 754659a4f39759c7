package com.dalralix.dds4.transport.common.mina;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Why a transport session is closed, as sent in a DisconnectRequestMessage. The wire code of a
 * constant is the hash of its name, so codes don't move when constants are added or reordered.
 */
public enum DisconnectReason implements EnumDecodable<DisconnectReason> {
    CLIENT_REQUEST,
    SERVER_REQUEST,
    AUTHENTICATION_FAILED,
    HEARTBEAT_TIMEOUT,
    PROTOCOL_ERROR,
    /** The connection could not be made or broke without a disconnect request. */
    CONNECTION_LOST;

    @Override
    public int getValue() {
        return name().hashCode();
    }

    /**
     * @throws IllegalArgumentException for an unknown code
     */
    public static DisconnectReason fromValue(int value) {
        for (DisconnectReason v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid DisconnectReason: " + value);
    }
}
