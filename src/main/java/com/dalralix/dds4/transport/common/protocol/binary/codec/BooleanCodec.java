/*
 * Writes a boolean as a single byte with no type marker and reads it back.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Field codec for {@link Boolean} values and the boolean primitive: 1 byte, no type.
 */
public class BooleanCodec implements IFieldCodec<Boolean> {
    private static final long serialVersionUID = 4100000000000003L;

    @Override
    public Boolean decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // readBoolean gives true for any nonzero byte, not only for the value encode writes.
        return dis.readBoolean();
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Boolean value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception {
        // Auto-unboxing requires a non-null value; a null throws NullPointerException before
        // anything is written.
        dos.writeBoolean(value);
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // writeBoolean emits exactly one byte, so skipping one byte keeps the stream aligned.
        dis.skipBytes(1);
    }

    @Override
    public Class<Boolean> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Boolean> fieldClass) throws Exception {
        // No type is written for this value, so the declared class is returned unchanged.
        return fieldClass;
    }
}
