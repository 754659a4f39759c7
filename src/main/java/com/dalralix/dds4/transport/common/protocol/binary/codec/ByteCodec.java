/*
 * Writes a byte value as a single raw byte with no type marker and reads it back.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Field codec for {@link Byte} values and the byte primitive: 1 byte, no type.
 */
public class ByteCodec implements IFieldCodec<Byte> {
    private static final long serialVersionUID = 4100000000000007L;

    @Override
    public Byte decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // The byte is signed, so 0xFF on the wire decodes as -1.
        return dis.readByte();
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Byte value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception {
        // Auto-unboxing requires a non-null value; a null throws NullPointerException before
        // anything is written.
        dos.writeByte(value);
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // One byte is skipped, the same width encode writes.
        dis.skipBytes(1);
    }

    @Override
    public Class<Byte> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Byte> fieldClass) throws Exception {
        // No type is written for this value, so the declared class is returned unchanged.
        return fieldClass;
    }
}
