/*
 * Reads and writes a short as 2 big-endian bytes with no type marker, so the width is fixed and
 * skip needs no decoding. The protocol version, decoder, encoder and context arguments are not
 * used.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Field codec for {@link Short} values and the short primitive: 2 bytes, no type.
 */
public class ShortCodec implements IFieldCodec<Short> {
    private static final long serialVersionUID = 4100000000000001L;

    @Override
    public Short decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // The value is signed, so the bytes FF FE read back as -2.
        return dis.readShort();
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Short value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception {
        // A null Short throws NullPointerException on unboxing.
        dos.writeShort(value);
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // Two bytes is the width writeShort produces.
        dis.skipBytes(2);
    }

    @Override
    public Class<Short> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Short> fieldClass) throws Exception {
        // The class is fixed and nothing is read.
        return fieldClass;
    }
}
