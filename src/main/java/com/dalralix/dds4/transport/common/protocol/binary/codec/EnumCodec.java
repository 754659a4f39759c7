/*
 * Writes an enum constant as the 4-byte int returned by getValue. On decode it scans the declared
 * enum's constants for the first one with that code. skip reads and drops the int.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Field codec for enums implementing {@link EnumDecodable}: the constant's int code. The constant
 * is found again among the declared enum's constants; an unknown code fails.
 */
@SuppressWarnings("rawtypes")
public class EnumCodec implements IFieldCodec<EnumDecodable> {
    private static final long serialVersionUID = 4100000000000105L;

    @Override
    public EnumDecodable decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class fieldClass) throws Exception {
        int code = dis.readInt();
        // getEnumConstants gives null for a class that is not an enum, which leads straight to the
        // exception below.
        Object[] constants = fieldClass.getEnumConstants();
        if (constants != null) {
            for (Object c : constants) {
                // The scan is linear and returns the first match, so if two constants share a
                // code, the earlier one in declaration order wins.
                if (((EnumDecodable) c).getValue() == code) {
                    return (EnumDecodable) c;
                }
            }
        }
        throw new IllegalArgumentException("Unknown code " + code + " of " + fieldClass.getName());
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, EnumDecodable value, SessionProtocolEncoder encoder, Class fieldClass, EncodingContext context) throws Exception {
        // Only the code is written, not the ordinal or the name, so reordering the constants keeps
        // old data readable.
        dos.writeInt(value.getValue());
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class fieldClass) throws Exception {
        // Four bytes are consumed without looking up a constant, so an unknown code does not fail
        // a skip.
        dis.readInt();
    }

    @Override
    public Class<EnumDecodable> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<EnumDecodable> fieldClass) {
        return fieldClass;
    }
}
