/*
 * Turns arrays into a 4-byte length followed by the elements, and back again, choosing the element
 * layout from the component type. A byte[] travels as one raw block. Other primitive components go
 * value by value through the session encoder and decoder with no per-element type. Object
 * components carry a class id from the session dictionary before each value, so each element is
 * decoded as the class recorded for it. The maxMessageSize set at construction caps the decoded
 * length before any array is allocated.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Array;

/**
 * Field codec for arrays of the declared field class: the length, then for a primitive component
 * each value as is (byte[] as raw bytes), else a class id and a value per element.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ArrayCodec implements IFieldCodec<Object> {
    private static final long serialVersionUID = 4100000000000107L;

    // Upper bound for a decoded length: byte arrays may use all of it, other arrays half.
    private final int maxMessageSize;

    public ArrayCodec(int maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
    }

    @Override
    public Object decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class fieldClass) throws Exception {
        int len = CodecUtils.decodeLength(protocolVersion, dis);
        Class component = fieldClass.getComponentType();
        // A byte element is exactly one byte on the wire, so the full maximum applies and the
        // whole block is read with one readFully, matching the single write in encode.
        if (component == byte.class) {
            CodecUtils.checkSize(len, maxMessageSize, "Array");
            byte[] data = new byte[len];
            dis.readFully(data);
            return data;
        }
        // Example: with maxMessageSize 1000 a byte[] may hold 1000 entries, but an int[] or
        // String[] at most 500. The check runs before Array.newInstance, so an oversized length
        // fails without allocating.
        CodecUtils.checkSize(len, maxMessageSize / 2, "Array");
        Object array = Array.newInstance(component, len);
        for (int i = 0; i < len; i++) {
            // A primitive component has no class id on the wire. An object component reads one per
            // element, as encode wrote it from that element's runtime class.
            Class elementClass = component.isPrimitive() ? component : decoder.getDictionary().readClass(protocolVersion, dis);
            Array.set(array, i, decoder.decodeValue(protocolVersion, dis, elementClass, null));
        }
        return array;
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Object value, SessionProtocolEncoder encoder, Class fieldClass, EncodingContext context) throws Exception {
        int len = Array.getLength(value);
        CodecUtils.encodeLength(protocolVersion, dos, len);
        // The declared field class wins; without one the value's own class is used, so an int[]
        // passed with a null fieldClass still takes the primitive path.
        Class component = (fieldClass != null ? fieldClass : value.getClass()).getComponentType();
        if (component == byte.class) {
            dos.write((byte[]) value);
            return;
        }
        for (int i = 0; i < len; i++) {
            Object element = Array.get(value, i);
            Class elementClass = component;
            if (!component.isPrimitive()) {
                // A null element passes a null class both to the dictionary and to encodeValue.
                elementClass = element != null ? element.getClass() : null;
                encoder.getDictionary().writeClassId(protocolVersion, dos, elementClass, context);
            }
            encoder.encodeValue(protocolVersion, dos, element, elementClass, context, null);
        }
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class fieldClass) throws Exception {
        // Decodes and discards the array, which consumes exactly the bytes decode reads.
        decode(protocolVersion, dis, decoder, fieldClass);
    }

    @Override
    public Class<Object> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Object> fieldClass) {
        return fieldClass;
    }
}
