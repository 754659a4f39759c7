package com.dalralix.dds4.transport.common.protocol.jackson.codec;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes a null map key as the field name "null", so maps with a null key can be serialized.
 */
public class MapNullKeySerializer extends JsonSerializer<Object> {

    public static final String NULL_KEY = "null";

    @Override
    public void serialize(Object nullKey, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeFieldName(NULL_KEY);
    }
}
