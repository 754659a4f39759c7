/*
 * Writes a BigDecimal as a 4-byte scale, a 4-byte byte count and the big-endian two's-complement
 * bytes of the unscaled value, then rebuilds it from those three parts. skip reads the same header
 * and jumps over the digit bytes, so it stays in step with decode without allocating them.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Field codec for BigDecimal: int scale, int length and the two's-complement bytes of the unscaled
 * value, so the scale survives a round trip (1.10 stays 1.10).
 */
public class BigDecimalCodec implements IFieldCodec<BigDecimal> {
    private static final long serialVersionUID = 4100000000000102L;

    /**
     * Upper bound for the digit byte count read by decode and skip.
     */
    private final int maxMessageSize;

    public BigDecimalCodec(int maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
    }

    @Override
    public BigDecimal decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // The scale comes first, in the same order encode writes it.
        int scale = dis.readInt();
        int len = CodecUtils.decodeLength(protocolVersion, dis);
        CodecUtils.checkSize(len, maxMessageSize, "BigDecimal");
        // toByteArray always yields at least one byte (zero gives a single 0 byte), so encode
        // never writes an empty digit block, and BigInteger cannot be built from one.
        if (len == 0) {
            throw new IllegalArgumentException("BigDecimal without digits");
        }
        byte[] data = new byte[len];
        dis.readFully(data);
        return new BigDecimal(new BigInteger(data), scale);
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, BigDecimal value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception {
        // Example: 1.10 has unscaled value 110 and scale 2, so the output is scale 2, length 1 and
        // the single byte 0x6E.
        byte[] data = value.unscaledValue().toByteArray();
        dos.writeInt(value.scale());
        CodecUtils.encodeLength(protocolVersion, dos, data.length);
        dos.write(data);
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        dis.readInt();
        int len = CodecUtils.decodeLength(protocolVersion, dis);
        CodecUtils.checkSize(len, maxMessageSize, "BigDecimal");
        // The digit bytes are skipped without being read into an array.
        dis.skipBytes(len);
    }

    @Override
    public Class<BigDecimal> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<BigDecimal> fieldClass) {
        return fieldClass;
    }
}
