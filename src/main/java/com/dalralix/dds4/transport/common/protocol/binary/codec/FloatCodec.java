/*
 * Writes a float as its 4-byte IEEE 754 bit pattern with no type marker and reads it back.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Field codec for {@link Float} values and the float primitive: 4 bytes, no type.
 */
public class FloatCodec implements IFieldCodec<Float> {
    private static final long serialVersionUID = 4100000000000004L;

    @Override
    public Float decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // Every bit pattern decodes, including infinities and NaN.
        return dis.readFloat();
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Float value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception {
        // Auto-unboxing requires a non-null value. writeFloat uses floatToIntBits, so every NaN is
        // written in one canonical form.
        dos.writeFloat(value);
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // Four bytes are skipped, the same width writeFloat emits.
        dis.skipBytes(4);
    }

    @Override
    public Class<Float> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Float> fieldClass) throws Exception {
        // No type is written for this value, so the declared class is returned unchanged.
        return fieldClass;
    }
}
