package com.dalralix.dds4.transport.common.protocol.binary;

/**
 * An enum written on the wire as an int code instead of its name.
 */
public interface EnumDecodable<E> {

    int getValue();
}
