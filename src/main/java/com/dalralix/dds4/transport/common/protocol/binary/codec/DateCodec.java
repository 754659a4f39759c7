/*
 * Writes a Date as its 8-byte milliseconds since the epoch and builds a new Date from them on
 * decode.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

/**
 * Field codec for {@link java.util.Date}: 8-byte milliseconds since the epoch.
 */
public class DateCodec implements IFieldCodec<Date> {
    private static final long serialVersionUID = 4100000000000103L;

    @Override
    public Date decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // Negative values are dates before the epoch and decode like any other.
        return new Date(dis.readLong());
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Date value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception {
        // value must be non-null; the millisecond count is taken before anything is written.
        dos.writeLong(value.getTime());
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // Reading and dropping the long consumes the same 8 bytes decode reads.
        dis.readLong();
    }

    @Override
    public Class<Date> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Date> fieldClass) {
        // No type is written for this value, so the declared class is returned unchanged.
        return fieldClass;
    }
}
