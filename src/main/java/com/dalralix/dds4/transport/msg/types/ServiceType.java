package com.dalralix.dds4.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Kind of a server-side service. The client knows no kinds of its own; values come from the server
 * by code. The wire code of a constant is the hash of its name, so codes don't move when constants
 * are added or reordered.
 */
public enum ServiceType implements EnumDecodable<ServiceType> {
    ;

    @Override
    public int getValue() {
        return name().hashCode();
    }

    /**
     * @throws IllegalArgumentException for an unknown code
     */
    public static ServiceType fromValue(int value) {
        for (ServiceType v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid ServiceType: " + value);
    }
}
