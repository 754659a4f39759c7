package com.dalralix.dds4.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Network protocol a session runs over. The wire code of a constant is the hash of its name, so
 * codes don't move when constants are added or reordered.
 */
public enum NetworkProtocol implements EnumDecodable<NetworkProtocol> {
    TCP,
    UDP;

    @Override
    public int getValue() {
        return name().hashCode();
    }

    /**
     * @throws IllegalArgumentException for an unknown code
     */
    public static NetworkProtocol fromValue(int value) {
        for (NetworkProtocol v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid NetworkProtocol: " + value);
    }
}
