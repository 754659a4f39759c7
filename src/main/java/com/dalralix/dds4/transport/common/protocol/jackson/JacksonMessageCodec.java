/*
 * Builds one Jackson ObjectMapper set up for protocol messages, and uses it to turn JSON strings,
 * bytes or field maps into ProtocolMessage objects, and messages into JSON bytes, strings or
 * trees. The mapper works on fields directly, registers each message class from the registry as a
 * named subtype, and handles CurrencyMarket and null map keys with custom serializers. Before
 * writing a ProtocolMessage, processFields walks the field metadata from the registry's direct
 * invocation handler, filling in compressed forms and re-setting lazily decoded fields, so
 * serializing changes the message passed in. The mapper is built once in the constructor and
 * shared by every call.
 */
package com.dalralix.dds4.transport.common.protocol.jackson;

import com.dalralix.dds4.common.ExceptionsStatisticService;
import com.dalralix.dds4.transport.common.protocol.binary.CompressionLevel;
import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.common.protocol.binary.compression.CompressionUtils;
import com.dalralix.dds4.transport.common.protocol.jackson.codec.CurrencyMarketDeserializer;
import com.dalralix.dds4.transport.common.protocol.jackson.codec.CurrencyMarketSerializer;
import com.dalralix.dds4.transport.common.protocol.jackson.codec.MapNullKeySerializer;
import com.dalralix.dds4.transport.common.protocol.jackson.codec.ProtocolMessageMixIn;
import com.dalralix.dds4.transport.common.protocol.json.AbstractPojoToJsonMessageRegistry;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.NamedType;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TreeTraversingParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JacksonMessageCodec {
    private static final Logger LOGGER = LoggerFactory.getLogger(JacksonMessageCodec.class);

    /**
     * Built once by init and reused by every conversion; getObjectMapper returns this same
     * instance, so changes a caller makes to it affect this codec.
     */
    private ObjectMapper mapper;
    private AbstractPojoToJsonMessageRegistry registry;

    public JacksonMessageCodec(AbstractPojoToJsonMessageRegistry registry) {
        this.registry = registry;
        init();
    }

    private void init() {
        // Makes init idempotent, so a second call keeps the existing configuration.
        if (this.mapper != null) {
            return;
        }
        this.mapper = new ObjectMapper();
        // Only fields are detected, at any visibility, while getters, setters and creators are
        // ignored, so the JSON mirrors the declared fields and reading assigns fields directly.
        this.mapper.setVisibility(this.mapper.getSerializationConfig().getDefaultVisibilityChecker()
                .withFieldVisibility(JsonAutoDetect.Visibility.ANY)
                .withGetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withSetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withCreatorVisibility(JsonAutoDetect.Visibility.NONE));

        // ignore unknown fields on deserialization
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Lenient reading: a single value is accepted where an array is expected, and an
        // unrecognised enum constant becomes null instead of failing the whole message.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        // The mix-in attaches the annotations of ProtocolMessageMixIn to ProtocolMessage without
        // changing that class.
        mapper.addMixIn(ProtocolMessage.class, ProtocolMessageMixIn.class);
        // Replaces the NON_EMPTY inclusion set just above: null properties are left out, empty
        // strings and collections are written, and the contents of maps and collections are always
        // written.
        mapper.setDefaultPropertyInclusion(JsonInclude.Value.construct(JsonInclude.Include.NON_NULL, JsonInclude.Include.ALWAYS));

        // Each registry class becomes a NamedType under its JSON name, so a type name in the input
        // can be resolved to that class; an empty registry registers no subtypes.
        Map<Class, String> types = registry._getJsonTypes();
        NamedType[] namedTypes = new NamedType[types.size()];
        int i = 0;
        for (Map.Entry<Class, String> entry: types.entrySet()) {
            namedTypes[i++] = new NamedType(entry.getKey(), entry.getValue());
        }
        mapper.registerSubtypes(namedTypes);

        // CurrencyMarket is written and read by its own serializer pair instead of the field-based
        // mapping.
        SimpleModule simpleModule = new SimpleModule("CurrencyMarketModule");
        simpleModule.addSerializer(CurrencyMarket.class, new CurrencyMarketSerializer());
        simpleModule.addDeserializer(CurrencyMarket.class, new CurrencyMarketDeserializer());
        mapper.registerModule(simpleModule);

        // Jackson's default handling fails on a map entry with a null key; this serializer writes
        // such keys instead.
        mapper.getSerializerProvider().setNullKeySerializer(new MapNullKeySerializer() );
    }

    public ObjectMapper getObjectMapper() {
        return mapper;
    }

    public ProtocolMessage toProtocolMessage(String jsonObject) throws IOException {
        return mapper.readValue(jsonObject, ProtocolMessage.class);
    }

    /**
     * Builds a JSON tree from the field map and then binds it. Keys starting with "-" are skipped.
     * Integer, Long, Float, Double, Boolean and BigDecimal values become JSON numbers or booleans.
     * Any other value is parsed from its toString as JSON text, so a String must itself be valid
     * JSON: "\"abc\"" becomes the string abc, while a bare abc fails to parse and that field is
     * dropped, with a log entry only at debug level.
     */
    public ProtocolMessage toProtocolMessage(Map<String, Object> fields) throws IOException {
        ObjectNode root = mapper.createObjectNode();
        for (Map.Entry<String, Object> entry: fields.entrySet()) {
            if (entry.getKey().startsWith("-")) {
                continue;
            }
            try {
                if (entry.getValue() == null) {
                    root.putNull(entry.getKey());
                } else if (entry.getValue() instanceof Integer) {
                    root.put(entry.getKey(), (Integer) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    root.put(entry.getKey(), (Long) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    root.put(entry.getKey(), (Float) entry.getValue());
                } else if (entry.getValue() instanceof Double) {
                    root.put(entry.getKey(), (Double) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    root.put(entry.getKey(), (Boolean) entry.getValue());
                } else if (entry.getValue() instanceof BigDecimal) {
                    root.put(entry.getKey(), (BigDecimal) entry.getValue());
                } else {
                    root.set(entry.getKey(), mapper.readTree(entry.getValue().toString()));
                }
            } catch (JsonParseException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(e.getMessage());
                }
            }
        }
        // The tree parser is closed by try-with-resources once binding finishes or throws.
        try (TreeTraversingParser ttp = new TreeTraversingParser(root);) {
            return mapper.readValue(ttp, ProtocolMessage.class);
        }
    }

    public ProtocolMessage toProtocolMessage(byte[] jsonObject) throws IOException {
        return mapper.readValue(jsonObject, ProtocolMessage.class);
    }

    public byte[] toJsonBytes(Object message) throws JsonProcessingException {
        // Only ProtocolMessage instances are prepared by processFields first; any other object is
        // written as it is.
        if (message instanceof ProtocolMessage) {
            processFields((ProtocolMessage) message);
        }
        return mapper.writeValueAsBytes(message);
    }

    public String toJsonString(Object message) throws JsonProcessingException {
        if (message instanceof ProtocolMessage) {
            processFields((ProtocolMessage) message);
        }
        return mapper.writeValueAsString(message);
    }

    public JsonNode toJsonNode(Object message) {
        if (message instanceof ProtocolMessage) {
            processFields((ProtocolMessage) message);
        }
        // convertValue builds the tree directly, without producing JSON text first.
        return mapper.convertValue(message, JsonNode.class);
    }

    /**
     * For each field with a compression level other than NONE or null, already cached compressed
     * bytes are stored again. If there are none, the current value is compressed at that level and
     * stored, while a null value is left alone. Fields marked for lazy decoding are read through
     * the handler and written back. A failure on one field is logged and counted, and the loop
     * goes on to the next field, so the message is still serialized.
     */
    private void processFields(ProtocolMessage message) {
        @SuppressWarnings("unchecked")
        DirectInvocationHandler<ProtocolMessage> directInvocationHandler = (DirectInvocationHandler<ProtocolMessage>) registry.getDirectInvocationHandler(message.getClass());
        for (FieldInfo fieldInfo : directInvocationHandler.getFields()) {
            try {
                if (fieldInfo.getCompressionLevel() != CompressionLevel.NONE &&
                    fieldInfo.getCompressionLevel() != null) {
                    byte[] data = directInvocationHandler.getCompressedFieldValue(fieldInfo.getFieldId(), message);
                    if (data == null) {
                        @SuppressWarnings("unchecked")
                        Object value = directInvocationHandler.getFieldValue(fieldInfo.getFieldId(), message);
                        if (value != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            CompressionUtils.compress(value, baos, fieldInfo.getCompressionLevel());
                            data = baos.toByteArray();
                            directInvocationHandler.setCompressedFieldValue(fieldInfo.getFieldId(), data, message);
                        }
                    } else {
                        directInvocationHandler.setCompressedFieldValue(fieldInfo.getFieldId(), data, message);
                    }
                } else if (fieldInfo.isLazyDecoding()) {
                    @SuppressWarnings("unchecked")
                    Object value = directInvocationHandler.getFieldValue(fieldInfo.getFieldId(), message);
                    directInvocationHandler.setFieldValue(fieldInfo.getFieldId(), value, message);
                }
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
                ExceptionsStatisticService.registerError(e);
            }
        }
    }
}
