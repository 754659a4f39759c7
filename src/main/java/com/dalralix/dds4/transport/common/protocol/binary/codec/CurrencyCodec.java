/*
 * Writes a Currency as its currency code in modified UTF-8 with a 2-byte length prefix, and looks
 * the instance up again on decode.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Currency;

/**
 * Field codec for {@link java.util.Currency}: its ISO 4217 code as a string.
 */
public class CurrencyCodec implements IFieldCodec<Currency> {
    private static final long serialVersionUID = 4100000000000104L;

    @Override
    public Currency decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // Currency.getInstance throws IllegalArgumentException for a code the runtime does not
        // know, so such a code fails the decode.
        return Currency.getInstance(dis.readUTF());
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Currency value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception {
        // value must be non-null, since its code is read before anything is written.
        dos.writeUTF(value.getCurrencyCode());
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // readUTF consumes the 2-byte length and the bytes that follow it; the string is
        // discarded.
        dis.readUTF();
    }

    @Override
    public Class<Currency> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Currency> fieldClass) {
        // No type is written for this value, so the declared class is returned unchanged.
        return fieldClass;
    }
}
