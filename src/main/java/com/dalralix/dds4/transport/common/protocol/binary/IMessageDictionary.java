package com.dalralix.dds4.transport.common.protocol.binary;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Maps classes and fields to their wire ids for one transport session and keeps the compatibility
 * translators built for the peer's message classes.
 */
@SuppressWarnings("rawtypes")
public interface IMessageDictionary {

    /**
     * @return the class info of clazz, or null when this dictionary does not know it (static)
     */
    ClassInfo getClassInfo(Class clazz, EncodingContext context);

    void writeClassId(int protocolVersion, DataOutputStream stream, Class clazz, EncodingContext encodingContext) throws IOException;

    /**
     * @return the class read, or null for the null entry or an unknown id
     */
    Class readClass(int protocolVersion, DataInputStream stream) throws IOException;

    void registerTransaltion(short id, Class clazz);

    IIDCache<FieldInfo> createFieldIdCache(int protocolVersion);

    void writeFieldId(int protocolVersion, DataOutputStream stream, FieldInfo fieldInfo) throws IOException;

    FieldInfo readFieldId(int protocolVersion, DataInputStream stream, CompatibilityTranslator translator) throws IOException;

    /**
     * Field id of protocol versions below 3.
     */
    int _getFieldId(FieldInfo fieldInfo);

    short getFieldId(FieldInfo fieldInfo);

    boolean isFieldLenMode();

    DirectInvocationHandler getDirectInvocationHandler(Integer messageClassId, Class messageClass, EncodingContext encodingContext);

    CompatibilityTranslator createCompatibilityTranslator(String transportName, DirectInvocationHandler preregisteredHandler, Class clazz);

    void putCompatibilityTranslator(Class messageClass, CompatibilityTranslator translator);

    CompatibilityTranslator getCompatibilityTranslator(Class messageClass);
}
