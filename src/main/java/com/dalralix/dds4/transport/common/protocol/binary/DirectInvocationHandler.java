/*
 * Abstract accessor for one message type. It reads and writes a message's fields by short id in
 * plain, compressed or lazily decoded byte form, and creates new instances;
 * CompatibilityTranslator copies its field sets as the layout it sends.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import java.util.HashSet;
import java.util.Set;

public abstract class DirectInvocationHandler<O extends BinaryProtocolMessage> {

    private Set<FieldInfo<?>> fields = new HashSet<>();
    private Set<FieldInfo<?>> legacyFields = new HashSet<>();

    public DirectInvocationHandler() {
        // init runs inside this constructor, after the two sets exist but before any subclass
        // field initializers, so subclass init code cannot rely on its own initialized fields.
        init();
    }

    public Set<FieldInfo<?>> getFields() {
        return fields;
    }

    public void addField(FieldInfo<?> info) {
        this.fields.add(info);
    }

    public Set<FieldInfo<?>> getLegacyFields() {
        return legacyFields;
    }

    public void addLegacyField(FieldInfo<?> info) {
        this.legacyFields.add(info);
    }

    public boolean hasLegacy() {
        return legacyFields != null && !legacyFields.isEmpty();
    }

    public abstract void init();

    public abstract Object getFieldValue(short fieldId, O message);
    public abstract byte[] getCompressedFieldValue(short fieldId, O message);

    public abstract void setFieldValue(short fieldId, Object value, O message);
    public abstract void setCompressedFieldValue(short fieldId, byte[] data, O message);

    public abstract O createNewInstance();

    public abstract void setLazyDecodingFieldValue(short fieldId, byte[] data, O message);
    public abstract byte[] getLazyDecodingFieldValue(short fieldId, O message);
}
