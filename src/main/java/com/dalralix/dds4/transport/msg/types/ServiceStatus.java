package com.dalralix.dds4.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Whether a monitored service is up or down. The wire code of a constant is the hash of its name,
 * so codes don't move when constants are added or reordered.
 */
public enum ServiceStatus implements EnumDecodable<ServiceStatus> {
    UP,
    DOWN;

    @Override
    public int getValue() {
        return name().hashCode();
    }

    /**
     * @throws IllegalArgumentException for an unknown code
     */
    public static ServiceStatus fromValue(int value) {
        for (ServiceStatus v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid ServiceStatus: " + value);
    }
}
