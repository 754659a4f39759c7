/*
 * Reads and writes a long as 8 big-endian bytes with no type marker, so a field's width on the
 * wire is fixed and skip can step over it without decoding. The version, decoder, encoder and
 * context arguments are ignored.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Field codec for {@link Long} values and the long primitive: 8 bytes, no type.
 */
public class LongCodec implements IFieldCodec<Long> {
    private static final long serialVersionUID = 4100000000000002L;

    @Override
    public Long decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        return dis.readLong();
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Long value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception {
        // A null Long fails to unbox and throws NullPointerException.
        dos.writeLong(value);
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // Eight bytes is the same width writeLong puts out, so the stream stays aligned on the
        // next field.
        dis.skipBytes(8);
    }

    @Override
    public Class<Long> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Long> fieldClass) throws Exception {
        // No type is on the wire, so the declared field class is the answer.
        return fieldClass;
    }
}
