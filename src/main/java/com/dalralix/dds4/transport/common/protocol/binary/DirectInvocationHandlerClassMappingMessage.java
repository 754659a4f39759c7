/*
 * Binds the two ClassMappingMessage properties to short field ids: init registers each with its
 * declared type, and the get and set methods switch on the same ids to reach the getters and
 * setters. Neither field has a compressed or lazy form, so those methods return null or do
 * nothing.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;
import java.util.Map;

/**
 * Maps ClassMappingMessage properties to field ids; an id is (name + simple name of the declared
 * type).hashCode() folded to a short.
 */
public class DirectInvocationHandlerClassMappingMessage extends DirectInvocationHandler<ClassMappingMessage> {

    @Override
    public void init() {
        FieldInfo<?> info;
        // These ids must equal the case labels below; an id changed in one place only makes that
        // field read as null and ignored on set.
        info = new FieldInfo<>("classMapping", (short) 28673, Map.class);
        addField(info);
        info = new FieldInfo<>("messageTranslations", (short) -17357, List.class);
        addField(info);
    }

    @Override
    public Object getFieldValue(short fieldId, ClassMappingMessage message) {
        switch (fieldId) {
            case 28673: return message.getClassMapping();
            case -17357: return message.getMessageTranslations();
            // An unknown id yields null instead of an error.
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, ClassMappingMessage message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, ClassMappingMessage message) {
        switch (fieldId) {
            // A value that is not a Map or List fails the cast with ClassCastException.
            case 28673: message.setClassMapping((Map) value); break;
            case -17357: message.setMessageTranslations((List) value); break;
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, ClassMappingMessage message) {
    }

    @Override
    public ClassMappingMessage createNewInstance() {
        return new ClassMappingMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, ClassMappingMessage message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, ClassMappingMessage message) {
        return null;
    }
}
