/*
 * Writes a List or Set as a class id for the collection, a 4-byte element count, and then a class
 * id and a value for each element, and rebuilds it on decode. encode picks a collection class that
 * decode can construct: the declared or runtime class when it is public, concrete and has a public
 * no-argument constructor, otherwise Set or List. decode reads the class id back through
 * decodeFieldType and maps List and Set to ArrayList and HashSet. skip walks the same layout and
 * decodes and discards each element, because elements carry no byte length.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Field codec for List and Set values: the collection's class id (the declared field class when
 * given), the element count, then a class id and a value per element, in iteration order.
 *
 * @param <O> element type
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CollectionCodec<O> implements IFieldCodec<Collection<O>> {
    private static final long serialVersionUID = 4100000000000106L;

    // Drives the element-count cap in checkSize.
    private final int maxMessageSize;

    public CollectionCodec(int maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
    }

    @Override
    public Collection<O> decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class fieldClass) throws Exception {
        // Reading the type here consumes the collection's class id, so the count follows directly;
        // the fieldClass argument plays no part in decode.
        Class collectionClass = decodeFieldType(protocolVersion, dis, decoder, fieldClass);
        int size = CodecUtils.decodeLength(protocolVersion, dis);
        checkSize(size);
        Collection<O> result;
        // A null class, List or ArrayList all yield an ArrayList presized to the count.
        if (collectionClass == null || collectionClass == List.class || collectionClass == ArrayList.class) {
            result = new ArrayList<>(size);
        } else if (collectionClass == Set.class || collectionClass == HashSet.class) {
            // Sized so the count stays under the default 0.75 load factor without a resize.
            // Example: 6 elements give (int)(6 / 0.75) + 1 = 9.
            result = new HashSet<>((int) (size / 0.75) + 1);
        } else {
            // Any other class id is built reflectively through its no-argument constructor; encode
            // writes only such classes or Set and List.
            result = (Collection<O>) collectionClass.getDeclaredConstructor().newInstance();
        }
        for (int i = 0; i < size; i++) {
            Class elementClass = decoder.getDictionary().readClass(protocolVersion, dis);
            result.add((O) decoder.decodeValue(protocolVersion, dis, elementClass, null));
        }
        return result;
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, Collection<O> value, SessionProtocolEncoder encoder, Class fieldClass, EncodingContext context) throws Exception {
        // Example: a field declared as List is an interface, so it counts as abstract and falls
        // back to List.class, which decodes as an ArrayList. A public LinkedList passed with a
        // null fieldClass stays LinkedList.
        Class collectionClass = instantiableClass(fieldClass != null ? fieldClass : value.getClass(), value);
        encoder.getDictionary().writeClassId(protocolVersion, dos, collectionClass, context);
        CodecUtils.encodeLength(protocolVersion, dos, value.size());
        // Elements go out in iteration order; a HashSet on the decoding side may iterate in a
        // different order.
        for (O element : value) {
            // Each element's own runtime class is recorded, so a collection of mixed types decodes
            // each value as its own class.
            Class elementClass = element != null ? element.getClass() : null;
            encoder.getDictionary().writeClassId(protocolVersion, dos, elementClass, context);
            encoder.encodeValue(protocolVersion, dos, element, elementClass, context, null);
        }
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class fieldClass) throws Exception {
        // The collection's class id is read and dropped, to reach the count.
        decoder.getDictionary().readClass(protocolVersion, dis);
        int size = CodecUtils.decodeLength(protocolVersion, dis);
        checkSize(size);
        for (int i = 0; i < size; i++) {
            Class elementClass = decoder.getDictionary().readClass(protocolVersion, dis);
            decoder.decodeValue(protocolVersion, dis, elementClass, null);
        }
    }

    @Override
    public Class<Collection<O>> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<Collection<O>> fieldClass) throws Exception {
        // Unlike the scalar codecs, the type comes from the stream, not from the declared class.
        return decoder.getDictionary().readClass(protocolVersion, dis);
    }

    // Returns cls only when it is public, not abstract and has a public no-argument constructor,
    // because decode instantiates the class id without arguments.
    private static Class instantiableClass(Class cls, Collection value) {
        if (Modifier.isPublic(cls.getModifiers()) && !Modifier.isAbstract(cls.getModifiers())) {
            try {
                cls.getConstructor();
                return cls;
            } catch (NoSuchMethodException e) {
                // no public no-argument constructor; use the generic interface below
            }
        }
        // The runtime type of the value decides the fallback: any Set becomes Set.class,
        // everything else List.class.
        return value instanceof Set ? Set.class : List.class;
    }

    // Example: maxMessageSize 1000 allows at most 250 elements.
    private void checkSize(int size) {
        // every element takes at least its 4-byte class id
        CodecUtils.checkSize(size, maxMessageSize / 4, "Collection");
    }
}
