package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Serializable;

/**
 * Writes and reads one value of a field type. skip must consume exactly the bytes decode reads.
 *
 * @param <O> value type
 */
public interface IFieldCodec<O> extends Serializable {

    O decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception;

    void encode(int protocolVersion, DataOutputStream dos, O value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception;

    void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception;

    /**
     * @return the type of the value that follows, read from the stream when the codec writes one,
     *         else fieldClass
     */
    Class<O> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<O> fieldClass) throws Exception;
}
