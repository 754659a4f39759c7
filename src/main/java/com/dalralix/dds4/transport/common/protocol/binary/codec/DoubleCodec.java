/*
 * Writes a double as its 8-byte IEEE 754 bit pattern with no type marker and reads it back.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Field codec for {@link Double} values and the double primitive: 8 bytes, no type.
 */
public class DoubleCodec implements IFieldCodec<Double> {
    private static final long serialVersionUID = 4100000000000005L;

    @Override
    public Double decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // Every bit pattern decodes, including infinities and NaN.
        return dis.readDouble();
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Double value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception {
        // Auto-unboxing requires a non-null value. writeDouble uses doubleToLongBits, so every NaN
        // is written in one canonical form.
        dos.writeDouble(value);
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // Eight bytes are skipped, the same width writeDouble emits.
        dis.skipBytes(8);
    }

    @Override
    public Class<Double> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Double> fieldClass) throws Exception {
        // No type is written for this value, so the declared class is returned unchanged.
        return fieldClass;
    }
}
