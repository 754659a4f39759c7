/*
 * Reads and writes a 4-byte big-endian int as a message field with no type marker of its own, so
 * decode, encode and skip must all agree on that width. The protocol version, decoder, encoder and
 * context arguments are not used.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Field codec for {@link Integer} values and the int primitive: 4 bytes, no type.
 */
public class IntegerCodec implements IFieldCodec<Integer> {
    private static final long serialVersionUID = 4100000000000000L;

    @Override
    public Integer decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // DataInputStream reads the high byte first, so the bytes 00 00 01 02 give 258.
        return dis.readInt();
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Integer value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception {
        // The value must be non-null, because unboxing a null Integer throws NullPointerException.
        dos.writeInt(value);
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // Skipping 4 bytes steps over exactly what writeInt put out, which keeps the stream on the
        // next field.
        dis.skipBytes(4);
    }

    @Override
    public Class<Integer> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Integer> fieldClass) throws Exception {
        // The type is fixed, so nothing is read from the stream.
        return fieldClass;
    }
}
