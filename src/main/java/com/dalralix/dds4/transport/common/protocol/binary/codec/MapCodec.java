/*
 * Encodes and decodes map fields on a binary data stream as a class id for the map, an element
 * count, and then, for each entry, a class id and value for the key followed by a class id and
 * value for the value. decode and skip read this same layout, and skip consumes it without
 * building a map. Both reject a count above maxMessageSize / 40 before reading any entry. Keys and
 * values go through the session decoder and encoder, so each one is handled by the codec for its
 * own class. decodeFieldType reads the leading class id, so it has to run before the count is
 * read.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Field codec for {@link java.util.Map} fields.
 *
 * @param <K> key type
 * @param <V> value type
 *
 */
public class MapCodec<K, V> implements IFieldCodec<Map<K, V>> {
    private static final long serialVersionUID = -8259811109248945362L;

    /**
     * Message size limit from which the largest allowed element count is derived, as
     * maxMessageSize / 40 with integer division; for example, 4,000,000 allows at most 100,000
     * entries, and any limit under 40 allows none.
     */
    private final int maxMessageSize;

    public MapCodec(int maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<K, V> decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        Class<? extends Map<K, V>> mapClass = decodeFieldType(protocolVersion, dis, decoder, fieldClass);
        int size = CodecUtils.decodeLength(protocolVersion, dis);
        // The count comes from the stream, so it is checked before it sizes the map or drives the
        // read loop.
        if (size > maxMessageSize / 40) {
            throw new IllegalArgumentException("Map size is " + size + " elements which is more than maximum " + maxMessageSize / 40 + " elements");
        }
        Map<K, V> map = null;
        // A plain Map or HashMap field gets a HashMap presized so that size entries fit under the
        // default 0.75 load factor without rehashing; for example, 30 entries give an initial
        // capacity of 41.
        if (mapClass.equals(Map.class) || mapClass.equals(HashMap.class)) {
            map = new HashMap<K, V>((int) (size / 0.75) + 1);
        }
        // Any other map class is created through its no-argument constructor by reflection, so a
        // class without an accessible one fails decoding with an exception.
        if (map == null) {
            map = mapClass.newInstance();
        }
        for (int i = 0; i < size; i++) {
            // Each key and value carries its own class id, so entries of mixed types are decoded
            // as the classes that were written for them.
            Class<? extends K> keyClass = decoder.getDictionary().readClass(protocolVersion, dis);
            K key = (K) decoder.decodeValue(protocolVersion, dis, keyClass, null);
            Class<? extends V> valClass = decoder.getDictionary().readClass(protocolVersion, dis);
            V val = (V) decoder.decodeValue(protocolVersion, dis, valClass, null);
            // If the stream holds the same key twice, the later value replaces the earlier one.
            map.put(key, val);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Map<K, V> map, SessionProtocolEncoder encoder, @SuppressWarnings("rawtypes") Class fieldClass, EncodingContext context) throws Exception {
        // When a declared field class is given, it is written instead of the runtime class, so the
        // reader builds the declared type; a declared Map therefore comes back as a HashMap.
        Class<?> mapClass = map.getClass();
        if (fieldClass != null) {
            mapClass = fieldClass;
        }
        encoder.getDictionary().writeClassId(protocolVersion, dos, mapClass, context);

        CodecUtils.encodeLength(protocolVersion, dos, map.size());
        for (Map.Entry<K, V> entry: map.entrySet()) {
            K key = entry.getKey();
            V value = entry.getValue();
            // Entries are written in the map's iteration order, and a null key or value passes a
            // null class to the dictionary.
            encoder.getDictionary().writeClassId(protocolVersion, dos, key != null ? key.getClass() : null, context);
            encoder.encodeValue(protocolVersion, dos, key, key != null ? key.getClass() : null, context, null);
            encoder.getDictionary().writeClassId(protocolVersion, dos, value != null ? value.getClass() : null, context);
            encoder.encodeValue(protocolVersion, dos, value, value != null ? value.getClass() : null, context, null);
        }
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, @SuppressWarnings("rawtypes") Class fieldClass) throws Exception {
        // Keys and values have no fixed width, so skip still reads the map class, checks the count
        // and decodes every entry, discarding the results.
        decoder.getDictionary().readClass(protocolVersion, dis);
        int size = CodecUtils.decodeLength(protocolVersion, dis);
        if (size > maxMessageSize / 40) {
            throw new IllegalArgumentException("Map size is " + size + " elements which is more than maximum " + maxMessageSize / 40 + " elements");
        }
        for (int i = 0; i < size; i++) {
            @SuppressWarnings("rawtypes")
            Class keyClass = decoder.getDictionary().readClass(protocolVersion, dis);
            decoder.decodeValue(protocolVersion, dis, keyClass, null);
            @SuppressWarnings("rawtypes")
            Class valClass = decoder.getDictionary().readClass(protocolVersion, dis);
            decoder.decodeValue(protocolVersion, dis, valClass, null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<Map<K, V>> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Map<K, V>> fieldClass) throws Exception {
        // The fieldClass argument is ignored; the class always comes from the stream, as the class
        // id that encode wrote first.
        return decoder.getDictionary().readClass(protocolVersion, dis);
    }
}
