/*
 * Turns a byte stream into BinaryProtocolMessage objects: the class id is read through the
 * dictionary, a CompatibilityTranslator is found or created for that class, and its local
 * DirectInvocationHandler creates the instance and sets fields by id while a loop reads field ids
 * until no bytes remain. A ClassMappingMessage from the peer must be processed by
 * classMappingReceived before messages using its ids can be resolved, which is why the constructor
 * preregisters a translator for that class. Codecs come from ICodecFactoryAndCache and are cached
 * on each FieldInfo. decodeValue and decodeFieldType are public because codecs are handed this
 * decoder and can call back into it for nested values.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import com.dalralix.dds4.common.ExceptionsStatisticService;
import com.dalralix.dds4.transport.common.protocol.binary.codec.ICodecFactoryAndCache;
import com.dalralix.dds4.transport.common.protocol.binary.codec.IFieldCodec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for message decoding
 */
public class SessionProtocolDecoder   {

    private static final Logger LOGGER = LoggerFactory.getLogger(SessionProtocolDecoder.class);
    /**
     * Shared by all instances; supplies default names such as "Decoder - 0", then "Decoder - 1".
     */
    private static final AtomicInteger transportNameCounter = new AtomicInteger();
    private final String transportName;
    /**
     * Not final, since setDictionary can replace it after construction.
     */
    private IMessageDictionary dictionary;
    private final ICodecFactoryAndCache codecFactoryAndCache;

    public SessionProtocolDecoder(String transportName, IMessageDictionary dictionary, ICodecFactoryAndCache codecFactoryAndCache) {
        this.transportName = transportName;
        LOGGER.debug("[{}] Decoder created", transportName);
        this.dictionary = dictionary;
        this.codecFactoryAndCache = codecFactoryAndCache;
        // A translator for ClassMappingMessage is registered up front, so the mapping message
        // itself can be decoded before any mapping has arrived.
        DirectInvocationHandler preregisteredHandler = getNewDirectInvocationHandler(ClassMappingMessage.class);
        dictionary.createCompatibilityTranslator(transportName, preregisteredHandler, ClassMappingMessage.class);
    }
    

    public SessionProtocolDecoder(IMessageDictionary dictionary, ICodecFactoryAndCache codecFactoryAndCache) {
        this("Decoder - " + transportNameCounter.getAndIncrement(), dictionary, codecFactoryAndCache);
    }

    public IMessageDictionary getDictionary() {
        return dictionary;
    }

    public void setDictionary(IMessageDictionary dictionary) {
        this.dictionary = dictionary;
    }

    //constructs direct handler for message class
    public DirectInvocationHandler getNewDirectInvocationHandler(Class messageClass) {
        DirectInvocationHandler handler = null;
        Annotation annotation = null;
        try {
            annotation = messageClass.getAnnotation(DirectHandler.class);
            if( annotation != null) {
                DirectHandler directHandler = (DirectHandler) annotation;
                handler = directHandler.value().newInstance();
            }
        } catch (InstantiationException | IllegalAccessException e) {
            LOGGER.error("[" + transportName + "] " + e.getMessage(), e);
            ExceptionsStatisticService.registerError(e);
        }

        return handler;
    }

    //called when class mapping is received
    public void classMappingReceived(int protocolVersion, ClassMappingMessage mapping) {
        // First pass registers each short id to class translation; each entry's failure is logged
        // and counted on its own, so one unknown class name does not stop the rest.
        for ( Map.Entry<Short, String> e : mapping.getClassMapping().entrySet() ) {
            try {
                Class mappedClass = Class.forName(e.getValue());
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("[{}] Registering translation {} -> {}", transportName, e.getKey(), mappedClass);
                }
                dictionary.registerTransaltion(e.getKey().shortValue(), mappedClass);
            } catch (Exception ex) {
                LOGGER.error(ex.getMessage(), ex);
                ExceptionsStatisticService.registerError(ex); 
            }
        }

        // Runs after all id translations are registered, so the dictionary passed to assemble
        // already holds this mapping's ids.
        for (CompatibilityTranslator translation : mapping.getMessageTranslations()) {
            try {
                // Null translator entries are skipped.
                if (translation == null) {
                    continue;
                }
                Class messageClass  = Class.forName(translation.getMessageClassName());
                DirectInvocationHandler localH  = getNewDirectInvocationHandler(messageClass);
                translation.assemble(transportName, localH, dictionary);
                dictionary.putCompatibilityTranslator(messageClass, translation);
            } catch (Exception e) {
                LOGGER.error("[" + transportName + "] Compatibility error: " + e.getMessage(), e);
                ExceptionsStatisticService.registerError(e);
            }
        }
    }

    /**
     * Falls back to creating a translator through the dictionary for a class that no mapping has
     * supplied one for.
     */
    private CompatibilityTranslator getCompatibilityTranslator(Class clazz) {
        CompatibilityTranslator translator = dictionary.getCompatibilityTranslator(clazz);
        if (translator == null) {
            DirectInvocationHandler preregisteredHandler = getNewDirectInvocationHandler(clazz);
            translator = dictionary.createCompatibilityTranslator(transportName, preregisteredHandler, clazz);
        }

        return translator;
    }

    //reads message class id from the stream
    public Class<BinaryProtocolMessage> decodeMessageClass(int protocolVersion, DataInputStream dis) throws IOException {

        // The class id is a short (2 bytes) before VERSION_4 and an int (4 bytes) from it on; the
        // mark covers that width so reset can reread the id for the error text, which needs a
        // stream that supports mark.
        if (protocolVersion<SessionProtocolEncoder.VERSION_4) {
            dis.mark(2);
        } else {
            dis.mark(4);
        }
        Class<BinaryProtocolMessage> clazz = dictionary.readClass(protocolVersion, dis);
        if (clazz == null) {
            dis.reset();
            // For example, with a version below VERSION_4 the id is reread as a short and shown
            // together with the dictionary's contents.
            throw new IllegalArgumentException("Trying to decode message that doesn't have registered class mapping, class id - " + (protocolVersion < SessionProtocolEncoder.VERSION_4 ? dis.readShort() : dis.readInt()) + "\n" + dictionary);
        }
        return clazz;
    }

    //message decoding
    public BinaryProtocolMessage decodeMessage(int protocolVersion, DataInputStream dis) {
        // Any exception is counted and turned into a null return; decodeMessageUnsafe has already
        // logged it.
        try {
            return decodeMessageUnsafe(protocolVersion, dis);
        } catch (Exception e) {
            ExceptionsStatisticService.registerError(e);
            return null;
        }
    }

    /**
     * Decodes a message, logging and rethrowing any error.
     */
    public BinaryProtocolMessage decodeMessageUnsafe(int protocolVersion, DataInputStream dis) throws Exception {

        // Declared outside the try so the catch block can log the partly built message and the
        // field being decoded at the time of failure.
        BinaryProtocolMessage protocolMessage = null;
        FieldInfo localFieldInfo = null;

        try {
            Class<BinaryProtocolMessage> clazz = decodeMessageClass(protocolVersion, dis);

            CompatibilityTranslator translator = getCompatibilityTranslator(clazz);

            if (translator == null) {
                throw new IllegalArgumentException("Handler not found for class: " + clazz);
            }
            final IFieldCodec<BinaryProtocolMessage> customClassCodec = codecFactoryAndCache.getCustomClassCodec(protocolVersion, clazz); 
            // A custom class codec decodes the whole message itself, and the per-field loop is not
            // run.
            if (customClassCodec != null) {
                protocolMessage = customClassCodec.decode(protocolVersion, dis, this, clazz);
            } else {

                protocolMessage = translator.getLocalHandler().createNewInstance();
                // Every byte still available is treated as part of this message, so the stream
                // must end where the message ends.
                while (dis.available() > 0) {

                    localFieldInfo = dictionary.readFieldId(protocolVersion, dis, translator);
                    // An unknown field id can be passed over only in field length mode, where each
                    // field is prefixed by an int length; otherwise its extent is unknown and the
                    // whole message fails.
                    if (localFieldInfo == null) {
                        if (!getDictionary().isFieldLenMode()) {
                            throw new IllegalArgumentException("Parsing ERROR FieldInfo not found: "
                            + " messageClass: " + clazz.getName() + " handler: " + translator.getLocalHandler().getClass().getName()
                                    + ". Message can't be decoded. Field len can't be detected and skipped.");
                        }
                        int dataLen = dis.readInt();
                        // The length is checked against the size limit before the buffer is
                        // allocated.
                        if (dataLen > codecFactoryAndCache.getMaxMessageSize()) {
                            throw new IllegalArgumentException("Buffer size is too big " + dataLen);
                        }
                        byte[] buf = new byte[dataLen];
                        dis.readFully(buf);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("[{}] Unknown fieldId found. DATA skipped", transportName);
                        }
                    } else {
                        // In field length mode every known field is also length-prefixed and read
                        // whole into a buffer first, so a skipped or failing field leaves the
                        // stream at the start of the next field id.
                        if (getDictionary().isFieldLenMode()) {
                            int dataLen = dis.readInt();
                            if (dataLen > codecFactoryAndCache.getMaxMessageSize()) {
                                throw new IllegalArgumentException("Buffer size is too big " + dataLen);
                            }
                            byte[] data = new byte[dataLen];
                            dis.readFully(data);
                            if (localFieldInfo.isSkip()) {
                            	// field data is already consumed, nothing else to do
                            } else {
                                // Compressed bytes go to the handler as they are; a failure is
                                // only logged at debug level, the field stays unset and decoding
                                // continues.
                                if (localFieldInfo.getCompressionLevel() != CompressionLevel.NONE && localFieldInfo.getCompressionLevel() != null) {
                                    try {
                                        translator.getLocalHandler().setCompressedFieldValue(localFieldInfo.getFieldId(), data, protocolMessage);
                                    } catch (Exception e) {
                                        if( LOGGER.isDebugEnabled() ) {
                                            LOGGER.debug("[" + transportName + "] Field decoding error: " + localFieldInfo.getName() + ". data skipped", e);
                                        }
                                    }
                                } else if (localFieldInfo.isLazyDecoding()) {
                                	// configure decoder for lazy decoding. Decoder ref is needed 
                                	protocolMessage.setupPendingDecoding(this, protocolVersion);
                                    // The bytes are stored on the message for later decoding;
                                    // setupPendingDecoding first gives the message this decoder
                                    // and the protocol version it will need.
                                    translator.getLocalHandler().setLazyDecodingFieldValue(localFieldInfo.getFieldId(), data, protocolMessage);
                                } else {
                                    // Decoding from the field's own buffer keeps a codec error or
                                    // short read inside this field, so the rest of the message
                                    // still decodes.
                                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                                    DataInputStream tmpStream = new DataInputStream(bais);
                                    try {
                                        decodeField(protocolVersion, tmpStream, protocolMessage, translator.getLocalHandler(), localFieldInfo);
                                    } catch (Exception e) {
                                        if( LOGGER.isDebugEnabled() ) {
                                            LOGGER.debug("[" + transportName + "] Field decoding error: " + localFieldInfo.getName() + ". data skipped", e);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without field length mode, only compressed and lazy fields carry an
                            // int length prefix; plain fields depend on their codec knowing how
                            // many bytes to read.
                            if (localFieldInfo.getCompressionLevel() != CompressionLevel.NONE && localFieldInfo.getCompressionLevel() != null) {

                                int dataLen = dis.readInt();

                                if (localFieldInfo.isSkip()) {
                                    dis.skipBytes(dataLen);
                                } else {
                                    // The size limit is checked only when the bytes are kept.
                                    if (dataLen > codecFactoryAndCache.getMaxMessageSize()) {
                                        throw new IllegalArgumentException("Buffer size is too big " + dataLen);
                                    }
                                    byte[] data = new byte[dataLen];
                                    dis.readFully(data);
                                    try {
                                        translator.getLocalHandler().setCompressedFieldValue(localFieldInfo.getFieldId(), data, protocolMessage);
                                    } catch (Exception e) {
                                        if( LOGGER.isDebugEnabled() ) {
                                            LOGGER.debug("[" + transportName + "] Field decoding error: " + localFieldInfo.getName() + ". data skipped", e);
                                        }
                                    }
                                }
                            } else {
                                if (localFieldInfo.isLazyDecoding()) {

                                    int dataLen = dis.readInt();

                                    if (localFieldInfo.isSkip()) {
                                        dis.skipBytes(dataLen);
                                    } else {
                                        if (dataLen > codecFactoryAndCache.getMaxMessageSize()) {
                                            throw new IllegalArgumentException("Buffer size is too big " + dataLen);
                                        }
                                        byte[] data = new byte[dataLen];
                                        dis.readFully(data);
                                        protocolMessage.setupPendingDecoding(this, protocolVersion);
                                        translator.getLocalHandler().setLazyDecodingFieldValue(localFieldInfo.getFieldId(), data, protocolMessage);
                                    }

                                } else {
                                    // A skipped plain field has no length prefix, so its codec
                                    // must step over the encoding; the codec is fetched and cached
                                    // on the FieldInfo the same way decodeValue does it.
                                    if (localFieldInfo.isSkip()) {
                                        IFieldCodec fieldCodec =  localFieldInfo.getFieldCodec();
                                        if (fieldCodec == null) {
                                            fieldCodec = codecFactoryAndCache.getValueCodec(protocolVersion, localFieldInfo.getFieldType());
                                            localFieldInfo.setFieldCodec(fieldCodec);
                                        }
                                        fieldCodec.skip(protocolVersion, dis, this, localFieldInfo.getFieldType());
                                    } else {
                                        // Unlike field length mode, an error here propagates and
                                        // aborts the whole message, since the stream position
                                        // after a failed plain field is unknown.
                                        decodeField(protocolVersion, dis, protocolMessage, translator.getLocalHandler(), localFieldInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Logs with the partial message and current field, then rethrows the same exception to
            // the caller.
            LOGGER.error("[" + transportName + "] SESSION DECODER error. Message: " + protocolMessage + " field: " + localFieldInfo + ", error: " + e.getMessage(), e);
            throw e;
        }

        return protocolMessage;
    }

    /**
     * A null decoded value is never passed to the handler, so the field keeps whatever the new
     * instance had; setter failures are logged and counted, not rethrown.
     */
    private void decodeField(int protocolVersion, DataInputStream dis, BinaryProtocolMessage message, DirectInvocationHandler h, FieldInfo field) throws Exception {
        Object val = decodeValue(protocolVersion, dis, field.getFieldType(), field);

        if (val != null) {
            try {
                h.setFieldValue(field.getFieldId(), val, message);
            } catch (Exception e) {
                LOGGER.error("[" + transportName + "] Error calling handler.setFieldValue for field: " + field + " of message: " + message, e);
                ExceptionsStatisticService.registerError(e);
            }
        }
    }

    /**
     * Uses the codec cached on fieldInfo, otherwise looks one up by protocol version and
     * valueClass and stores it there for later calls; with a null fieldInfo the lookup happens on
     * every call.
     */
    public <O> O decodeValue(int protocolVersion, DataInputStream dis, Class<O> valueClass, FieldInfo<O> fieldInfo) throws Exception {

            IFieldCodec<O> codec;
            if (fieldInfo != null) {
                codec = fieldInfo.getFieldCodec();
                if (codec == null) {
                    codec = codecFactoryAndCache.getValueCodec(protocolVersion, valueClass);
                    fieldInfo.setFieldCodec(codec);
                }
            } else {
            	codec = codecFactoryAndCache.getValueCodec(protocolVersion, valueClass);
            }
            return codec.decode(protocolVersion, dis, this, valueClass);
    }

    /**
     * Resolves the codec exactly as decodeValue does, but asks it for the type encoded in the
     * stream instead of a value.
     */
    public <O> Class<O> decodeFieldType(int protocolVersion, DataInputStream dis, Class<O> valueClass, FieldInfo<O> fieldInfo) throws Exception {
        IFieldCodec<O> codec;
        if (fieldInfo != null) {
            codec = fieldInfo.getFieldCodec();
            if (codec == null) {
                codec = codecFactoryAndCache.getValueCodec(protocolVersion, valueClass);
                fieldInfo.setFieldCodec(codec);
            }
        } else {
            codec = codecFactoryAndCache.getValueCodec(protocolVersion, valueClass);
        }
        return codec.decodeFieldType(protocolVersion, dis, this, valueClass);
    }
}
