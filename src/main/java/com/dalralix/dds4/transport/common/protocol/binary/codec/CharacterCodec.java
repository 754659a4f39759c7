/*
 * Writes a char as two big-endian bytes with no type marker and reads it back.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Field codec for {@link Character} values and the char primitive: 2 bytes, no type.
 */
public class CharacterCodec implements IFieldCodec<Character> {
    private static final long serialVersionUID = 4100000000000006L;

    @Override
    public Character decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // One char is a single UTF-16 unit, so a supplementary character needs two such fields.
        return dis.readChar();
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Character value, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception {
        // Auto-unboxing requires a non-null value; a null throws NullPointerException before
        // anything is written.
        dos.writeChar(value);
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // writeChar emits exactly two bytes, so skipping two keeps the stream aligned.
        dis.skipBytes(2);
    }

    @Override
    public Class<Character> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Character> fieldClass) throws Exception {
        // No type is written for this value, so the declared class is returned unchanged.
        return fieldClass;
    }
}
