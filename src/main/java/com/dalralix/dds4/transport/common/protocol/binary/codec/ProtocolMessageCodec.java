/*
 * Embeds one whole message inside another as a length-prefixed block. encode writes the nested
 * message into a buffer first so its size is known, then writes the length and the bytes. decode
 * reads exactly that many bytes and has the decoder parse them as a message, so the nested parse
 * works only on that block. maxMessageSize bounds every length that is read before a buffer is
 * allocated or bytes are skipped.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import com.dalralix.dds4.transport.common.protocol.binary.BinaryProtocolMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Field codec for a nested message: int length, then the message as the encoder writes a whole
 * message (its own class id and fields), so a field declared as a base class can hold any
 * registered subclass.
 */
@SuppressWarnings("rawtypes")
public class ProtocolMessageCodec implements IFieldCodec<BinaryProtocolMessage> {
    private static final long serialVersionUID = 4100000000000108L;

    /**
     * Upper bound on a nested body's length, passed to CodecUtils.checkSize on each read.
     */
    private final int maxMessageSize;

    public ProtocolMessageCodec(int maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
    }

    @Override
    public BinaryProtocolMessage decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class fieldClass) throws Exception {
        byte[] data = readBody(protocolVersion, dis);
        try (DataInputStream body = new DataInputStream(new ByteArrayInputStream(data))) {
            // Parsing works on the copied body only, so whatever decodeMessageUnsafe leaves unread
            // does not shift the outer stream.
            return decoder.decodeMessageUnsafe(protocolVersion, body);
        }
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, BinaryProtocolMessage value, SessionProtocolEncoder encoder, Class fieldClass, EncodingContext context) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(baos);
        // A null context selects the encoder's overload that takes no context.
        if (context != null) {
            encoder.encodeMessage(protocolVersion, body, value, context);
        } else {
            encoder.encodeMessage(protocolVersion, body, value);
        }
        // Flushes the DataOutputStream wrapper so that baos.size() counts every byte before the
        // length is written.
        body.flush();
        CodecUtils.encodeLength(protocolVersion, dos, baos.size());
        baos.writeTo(dos);
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class fieldClass) throws Exception {
        int len = CodecUtils.decodeLength(protocolVersion, dis);
        CodecUtils.checkSize(len, maxMessageSize, "Message");
        dis.skipBytes(len);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<BinaryProtocolMessage> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<BinaryProtocolMessage> fieldClass) throws Exception {
        // Only the length prefix and the nested message's class id are consumed; the rest of the
        // body stays in the stream.
        CodecUtils.decodeLength(protocolVersion, dis);
        return decoder.getDictionary().readClass(protocolVersion, dis);
    }

    private byte[] readBody(int protocolVersion, DataInputStream dis) throws Exception {
        int len = CodecUtils.decodeLength(protocolVersion, dis);
        CodecUtils.checkSize(len, maxMessageSize, "Message");
        byte[] data = new byte[len];
        dis.readFully(data);
        return data;
    }
}
