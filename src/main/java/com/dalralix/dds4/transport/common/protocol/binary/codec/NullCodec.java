/*
 * Stands for a null field value: encode writes no bytes, decode returns null and skip consumes
 * nothing. All of the value's information therefore lies in whatever selected this codec.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Codec of the null value: nothing is written, null is read.
 */
public class NullCodec<O> implements IFieldCodec<O> {
    private static final long serialVersionUID = 4100000000000100L;

    @Override
    public O decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) {
        // No bytes are read, which matches the empty encoding and leaves the stream at the next
        // field.
        return null;
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, O value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) {
        // the class id of null already says everything
    }

    /**
     * There is nothing to step over, because encode wrote nothing.
     */
    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) {
    }

    @Override
    public Class<O> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<O> fieldClass) {
        // Returns the declared class as it is, because no type data follows.
        return fieldClass;
    }
}
