/*
 * Sends a string as a length prefix that counts its UTF-8 bytes, followed by those bytes. decode
 * and skip both check the length against maxMessageSize before they allocate or skip.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Field codec for strings: int byte length, then the UTF-8 bytes.
 */
public class StringCodec implements IFieldCodec<String> {
    private static final long serialVersionUID = 4100000000000101L;

    /**
     * Limit on one string's byte length, applied on decode and on skip.
     */
    private final int maxMessageSize;

    public StringCodec(int maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
    }

    @Override
    public String decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        int len = CodecUtils.decodeLength(protocolVersion, dis);
        // The check comes before the array is allocated, so a length read from the stream can size
        // the buffer only within the limit.
        CodecUtils.checkSize(len, maxMessageSize, "String");
        byte[] data = new byte[len];
        dis.readFully(data);
        // Malformed UTF-8 sequences become the replacement character rather than causing a
        // failure.
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, String value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception {
        // The prefix counts bytes, not chars: "é" gives length 2 and "abc" gives length 3. A null
        // value throws NullPointerException.
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        CodecUtils.encodeLength(protocolVersion, dos, data.length);
        dos.write(data);
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        int len = CodecUtils.decodeLength(protocolVersion, dis);
        CodecUtils.checkSize(len, maxMessageSize, "String");
        dis.skipBytes(len);
    }

    @Override
    public Class<String> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<String> fieldClass) {
        // No type follows the string.
        return fieldClass;
    }
}
