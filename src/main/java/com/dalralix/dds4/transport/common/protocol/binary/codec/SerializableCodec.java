/*
 * Carries any Serializable field value as a length-prefixed block of Java serialization bytes.
 * encode serializes into a buffer to learn the size, and decode copies exactly that many bytes
 * before deserializing from the copy. On read, a filter bounds the total bytes and the nesting
 * depth and checks the top-level object's class against the declared field class. The result's
 * type is checked once more after reading.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Fallback field codec for other Serializable values: int length, then the Java serialization
 * form. Reading is bounded by the message size limit.
 */
@SuppressWarnings("rawtypes")
public class SerializableCodec implements IFieldCodec<Serializable> {
    private static final long serialVersionUID = 4100000000000109L;

    /**
     * Shared bound for the block length and for the filter's maxbytes limit.
     */
    private final int maxMessageSize;

    public SerializableCodec(int maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
    }

    @Override
    public Serializable decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class fieldClass) throws Exception {
        int len = CodecUtils.decodeLength(protocolVersion, dis);
        CodecUtils.checkSize(len, maxMessageSize, "Serialized object");
        byte[] data = new byte[len];
        dis.readFully(data);
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // With maxMessageSize 1000 the pattern reads maxbytes=1000;maxdepth=64, so a stream
            // longer than that, or nested deeper than 64, is rejected.
            ObjectInputFilter limits = ObjectInputFilter.Config.createFilter("maxbytes=" + maxMessageSize + ";maxdepth=64");
            ois.setObjectInputFilter(info -> {
                // Only the outermost object (depth 1) is matched against fieldClass. Inner
                // objects, and checks that carry no class, fall through to the size and depth
                // limits.
                if (fieldClass != null && info.depth() == 1 && info.serialClass() != null
                        && !fieldClass.isAssignableFrom(info.serialClass())) {
                    return ObjectInputFilter.Status.REJECTED;
                }
                return limits.checkInput(info);
            });
            Object value = ois.readObject();
            // A null result passes this check, and with no fieldClass any type is accepted.
            if (value != null && fieldClass != null && !fieldClass.isInstance(value)) {
                throw new IllegalArgumentException("Read " + value.getClass().getName() + " where " + fieldClass.getName() + " was expected");
            }
            return (Serializable) value;
        }
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Serializable value, SessionProtocolEncoder encoder, Class fieldClass, EncodingContext context) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Closing the ObjectOutputStream flushes it into baos, so the size written next is
        // complete.
        try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
            oos.writeObject(value);
        }
        CodecUtils.encodeLength(protocolVersion, dos, baos.size());
        baos.writeTo(dos);
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class fieldClass) throws Exception {
        int len = CodecUtils.decodeLength(protocolVersion, dis);
        dis.skipBytes(len);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<Serializable> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Serializable> fieldClass) {
        return fieldClass;
    }
}
