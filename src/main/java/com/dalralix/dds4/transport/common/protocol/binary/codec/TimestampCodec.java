/*
 * Writes a java.sql.Timestamp as a single 8-byte long of epoch milliseconds taken from getTime,
 * and reads it back into a new Timestamp. No class id or length is written, so skip only consumes
 * eight bytes, and decodeFieldType returns the declared field class unchanged. Only millisecond
 * precision survives the round trip, because nanoseconds finer than a millisecond are not part of
 * getTime.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.sql.Timestamp;

/**
 * Field codec for {@link java.sql.Timestamp} objects.
 *
 */
public class TimestampCodec implements IFieldCodec<Timestamp> {
    private static final long serialVersionUID = -2116520628634567548L;

    @Override
    public Timestamp decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // Read big-endian, matching writeLong in encode.
        long time = dis.readLong();
        return new Timestamp(time);
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Timestamp value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context)
            throws Exception {
        dos.writeLong(value.getTime());
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        dis.readLong();
    }

    @Override
    public Class<Timestamp> decodeFieldType(int protocolVersion, DataInputStream dis,  SessionProtocolDecoder decoder, Class<Timestamp> fieldClass) throws Exception {
        return fieldClass;
    }
}
