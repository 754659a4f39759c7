/*
 * Writes BinaryProtocolMessage objects to a DataOutputStream in a binary session format whose
 * layout depends on the protocol version. Each encode looks up the message class in the dictionary
 * and writes its class id. It then either hands the whole message to a custom class codec or
 * writes the fields one by one through encodeField. encodeField picks a compressed, lazily
 * decoded, length-prefixed or inline form for each field. Value codecs come from the codec factory
 * and are cached on the FieldInfo after the first lookup; codecs receive this encoder, so they can
 * call encodeValue for nested values.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import com.dalralix.dds4.common.ExceptionsStatisticService;
import com.dalralix.dds4.transport.common.protocol.binary.codec.ICodecFactoryAndCache;
import com.dalralix.dds4.transport.common.protocol.binary.codec.IFieldCodec;
import com.dalralix.dds4.transport.common.protocol.binary.compression.CompressionUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionProtocolEncoder {
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionProtocolEncoder.class);
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;
    public static final int VERSION_5 = 5;
    public static final int VERSION_6 = 6;
    public static final int VERSION_7 = 7;
    public static final int LATEST_VERSION = 7; // keep up to date
    /**
     * Built as an anonymous TreeSet subclass and wrapped unmodifiable, so iteration is ascending:
     * first() is 1 and last() is 7, which matches LATEST_VERSION.
     */
    public static final SortedSet<Integer> SUPPORTED_VERSIONS = Collections.unmodifiableSortedSet(new TreeSet<Integer>() {{
        add(VERSION_1);
        add(VERSION_2);
        add(VERSION_3);
        add(VERSION_4);
        add(VERSION_5);
        add(VERSION_6);
        add(VERSION_7);
    }});
    
    /**
     * Shared by every instance, so default names come out as "Encoder - 0", "Encoder - 1" and so
     * on in construction order; being atomic, concurrent constructions still get distinct numbers.
     */
    private static final AtomicInteger transportNameCounter = new AtomicInteger();

    /**
     * Used only as the bracketed prefix of log messages.
     */
    private final String transportName;

    /**
     * Not final: setDictionary can replace it, and it is used for the class lookup and for writing
     * class and field ids.
     */
    private IMessageDictionary dictionary;

    private final ICodecFactoryAndCache codecFactoryAndCache;

    public SessionProtocolEncoder(String transportName, IMessageDictionary dictionary,
            ICodecFactoryAndCache codecFactoryAndCache) {
        this.transportName = transportName;
        this.dictionary = dictionary;
        this.codecFactoryAndCache = codecFactoryAndCache;
    }

    public SessionProtocolEncoder(IMessageDictionary dictionary,
            ICodecFactoryAndCache codecFactoryAndCache) {
        this("Encoder - " + transportNameCounter.getAndIncrement(), dictionary, codecFactoryAndCache);
    }

    public IMessageDictionary getDictionary() {
        return dictionary;
    }
    public void setDictionary(IMessageDictionary dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Each call gets a fresh EncodingContext, and any exception reaches the caller.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public EncodingContext encodeMessage(int protocolVersion, DataOutputStream dos,
            BinaryProtocolMessage message) throws Exception {
        return doEncodeMessage(protocolVersion, dos, message, new EncodingContext());
    }

    /**
     * Failures are logged with the transport name and message class and counted in
     * ExceptionsStatisticService, and the given context is still returned; bytes written before
     * the failure stay in dos.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public EncodingContext encodeMessage(int protocolVersion, DataOutputStream dos,
            BinaryProtocolMessage message, EncodingContext context) {
        try {
            return doEncodeMessage(protocolVersion, dos, message, context);
        } catch (Exception e) {
            LOGGER.error("[" + transportName + "] SESSION ENCODER encode error for class " + message.getClass() + ": " + e.getMessage(), e);
            ExceptionsStatisticService.registerError(e);
        }
        return context;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private EncodingContext doEncodeMessage(int protocolVersion, DataOutputStream dos,
            BinaryProtocolMessage message, EncodingContext context) throws Exception {
        Class<? extends BinaryProtocolMessage> messageClass = message.getClass();
        ClassInfo classInfo = dictionary.getClassInfo(messageClass, context);
        if (classInfo == null) {
            throw new IllegalArgumentException("Unable to find " + messageClass + " in dictionary");
        }
        DirectInvocationHandler<?> handler = classInfo.directHandler;
        // Returning here writes nothing at all, not even the class id, because the id is written
        // only after this check.
        if (handler == null) {
            LOGGER.error("[{}] Encoding error: DirectInvocationHandler not present for: {}", transportName, messageClass);
            return context;
        }
        Set<FieldInfo<?>> fields;
        // The legacy field set is used only below VERSION_5 and only when the handler has one; for
        // example, version 3 with legacy fields uses getLegacyFields, while version 5 always uses
        // getFields.
        if (protocolVersion < VERSION_5 && handler.hasLegacy()) {
            fields = handler.getLegacyFields();
        } else {
            fields = handler.getFields();
        }
        // The class id always comes before the body, whether a custom codec or the field loop
        // writes that body.
        getDictionary().writeClassId(protocolVersion, dos, messageClass, context);
        IFieldCodec<BinaryProtocolMessage> customClassCodec = codecFactoryAndCache.getCustomClassCodec(protocolVersion, messageClass);
        // A custom class codec takes priority, and the field set chosen above is then not used.
        if (customClassCodec != null) {
            customClassCodec.encode(protocolVersion, dos, message, this, messageClass, context);
        } else {
            // Fields are written in the iteration order of the handler's set.
            for (FieldInfo fi : fields) {
                encodeField(protocolVersion, dos, message, fi, context, handler);
            }
        }
        return context;
    }

    /**
     * Tries three sources in turn: pre-compressed bytes from the handler, then lazy-decoding
     * bytes, then the live field value; the first one that yields data is written.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void encodeField(int protocolVersion,
            final DataOutputStream messageOutputStream, BinaryProtocolMessage message, FieldInfo fi, EncodingContext context,
            DirectInvocationHandler handler) throws Exception {

        // A null level counts as no compression; the NONE comparison comes first, but != on null
        // does not throw.
        final boolean compress = fi.getCompressionLevel()!=CompressionLevel.NONE
                && fi.getCompressionLevel()!=null;

        if (compress){
            byte[] data = handler.getCompressedFieldValue(fi.getFieldId(), message);
            // A null result falls through to the later sources; otherwise the output is field id,
            // 4-byte length, then the bytes.
            if (data != null) {
                dictionary.writeFieldId(protocolVersion, messageOutputStream, fi);
                messageOutputStream.writeInt(data.length);
                messageOutputStream.write(data);
                return;
            }
        }
        if (fi.isLazyDecoding()) {
            byte[] data = handler.getLazyDecodingFieldValue(fi.getFieldId(), message);
            if (data != null) {
                dictionary.writeFieldId(protocolVersion, messageOutputStream, fi);
                messageOutputStream.writeInt(data.length);
                messageOutputStream.write(data);
                return;
            }
        }

        // A null value writes nothing for this field, not even its id, so the field is absent from
        // the stream.
        final Object value = handler.getFieldValue(fi.getFieldId(), message);
        if( value != null) {
            boolean skip = false;
            // Empty collections are skipped only when the declared type is exactly List, Set or
            // Map; a field declared as ArrayList holding zero elements is still written.
            if( List.class == fi.getFieldType() ) {
                skip = ((List<?>)value).size() < 1;
            } else if( Set.class == fi.getFieldType() ) {
                skip = ((Set<?>)value).size() < 1;
            } else if( Map.class == fi.getFieldType() ) {
                skip = ((Map<?, ?>)value).size() < 1;
            }

            if( !skip ) {

               // In length mode the value is first encoded into a buffer so its size is known, and
               // each field goes out as id, 4-byte length, bytes. Without compression the id is
               // written only after encodeValue succeeds, so a failing codec leaves nothing for
               // this field in the stream.
               if (getDictionary().isFieldLenMode()) {
                   final byte[] data;
                   if (compress) {
                       dictionary.writeFieldId(protocolVersion, messageOutputStream, fi);
                       final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                       CompressionUtils.compress(value, baos, fi.getCompressionLevel());
                       data = baos.toByteArray();
                   } else {
                       final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                       final DataOutputStream dos = new DataOutputStream(baos);
                       encodeValue(protocolVersion, dos, value, (Class<Object>) fi.getFieldType(), context, fi);
                       dictionary.writeFieldId(protocolVersion, messageOutputStream, fi);
                       data = baos.toByteArray();
                   }
                   int length = data.length;
                   messageOutputStream.writeInt(length);
                   messageOutputStream.write(data);
               } else {
                   dictionary.writeFieldId(protocolVersion, messageOutputStream, fi);
                   if (compress) {
                       final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                       CompressionUtils.compress(value, baos, fi.getCompressionLevel());
                       final byte[] data = baos.toByteArray();
                       int length = data.length;
                       messageOutputStream.writeInt(length);
                       messageOutputStream.write(data);
                   } else {
                       encodeValue(protocolVersion, messageOutputStream, value, (Class<Object>)fi.getFieldType(), context, fi);
                   }
               }
            }
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <O> void encodeValue(int protocolVersion, DataOutputStream dos, O value, Class<? extends O> valueClass,
            EncodingContext context, FieldInfo<O> fieldInfo) throws Exception {
        // With a FieldInfo, the codec found for the first call's protocolVersion and valueClass is
        // stored on it and reused by later calls, whatever version they pass.
        if (fieldInfo != null) {
            IFieldCodec<O> codec = fieldInfo.getFieldCodec();
            if (codec == null) {
                codec = (IFieldCodec<O>)codecFactoryAndCache.getValueCodec(protocolVersion, valueClass);
                fieldInfo.setFieldCodec(codec);
            }
            codec.encode(protocolVersion, dos, value, this, valueClass, context);
        } else {
            // Without a FieldInfo, nothing is cached and the factory is asked on every call.
            final IFieldCodec<O> codec = (IFieldCodec<O>)codecFactoryAndCache.getValueCodec(protocolVersion, valueClass);
            codec.encode(protocolVersion, dos, value, this, valueClass, context);
        }
    }
}
