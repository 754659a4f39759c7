/*
 * Assigns short class ids at runtime, counting up from Short.MIN_VALUE. The constructor registers
 * null and a fixed list of common types in a fixed order, so every instance gives those types the
 * same ids. Any other class gets the next id the first time getClassInfo sees it, and unless the
 * context defers mapping, that id and class are queued on the EncodingContext. registerTransaltion
 * adds ids learned from the peer, and readClass resolves a short back to a class. A field id is
 * written as the FieldInfo's own short and mapped to a local field through the
 * CompatibilityTranslator.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class DynamicSessionDictionary extends AbstractMessageDictionary {
    private final IIDCache<Class> idToClassMap;
    private Map<Class, ClassInfo<Short>> classToIdMap = new HashMap<>();
    private short id = Short.MIN_VALUE; // start dynamic classes from very negative numbers
    /**
     * Handlers are cached by class id, so each is created once per dictionary.
     */
    private final StaticIdCacheMap<DirectInvocationHandler> instantiatedHandlers = new StaticIdCacheMap<>();

    public DynamicSessionDictionary() {
        this(false);
    }

    public DynamicSessionDictionary(boolean useFastShortArrayMap) {
        super(false,useFastShortArrayMap);
        idToClassMap = createIdCache();

        // These eighteen registrations take ids -32768 through -32751, starting with null; their
        // order fixes those ids.
        register(null);
        register(ClassMappingMessage.class);

        // initialize common types
        register(Map.class);
        register(HashMap.class);
        register(Short.class);
        register(Class.class);
        register(String.class);
        register(boolean.class);
        register(Boolean.class);
        register(Set.class);
        register(HashSet.class);
        register(List.class);
        register(ArrayList.class);
        register(BigDecimal.class);
        register(EncodingContext.class);
        register(FieldInfo.class);
        register(DirectInvocationHandler.class);
        register(CompatibilityTranslator.class);
    }

    private void register(Class cl) {
        // Post-increment: the class receives the current value, and id moves one past it.
        int currentId = id++;
        ClassInfo<Short> clid = new ClassInfo<>((short)currentId, cl, cl);
        if (cl != null && BinaryProtocolMessage.class.isAssignableFrom(cl)) {
            // A message type gets its handler at registration, created with no encoding context.
            DirectInvocationHandler h = getDirectInvocationHandler(currentId, cl, null);
            clid.directHandler = h;
        }

        idToClassMap.put(currentId, cl);
        classToIdMap.put(cl, clid);
    }

    /**
     * Pre-increment, so with id left at -32750 by the constructor, the first dynamic class gets
     * -32749.
     */
    private short getNextId() {
        return ++id;
    }

    private Class getClassById(short id) {
        return idToClassMap.get(id);
    }

    @Override
    public ClassInfo<Short> getClassInfo(Class clazz, EncodingContext context) {
        ClassInfo<Short> classInfo = classToIdMap.get(clazz);
        if (classInfo == null) {
            // The cache is keyed by the local class, while the new ClassInfo carries the
            // translated class, which is also what gets queued for mapping.
            Class encodedClass = ClassNameTranslator.getTransaltion(clazz);
            Short newId = getNextId();
            classInfo = new ClassInfo<>(newId, encodedClass, clazz);
            if (clazz != null && BinaryProtocolMessage.class.isAssignableFrom(clazz)) {
                classInfo.directHandler = getDirectInvocationHandler((int) newId.shortValue(), encodedClass, context.isDeferredMapping() ? null : context);
            }
            classToIdMap.put(clazz, classInfo);
            // context is dereferenced here, so it must be non-null whenever a class is new. In
            // deferred mode the handler is created without it and no mapping is queued.
            if (!context.isDeferredMapping()) {
                context.addClassForMapping(newId, encodedClass);
            }
            return classInfo;
        }
        return classInfo;
    }

    @Override
    public Class readClass(int protocolVersion, DataInputStream stream) throws IOException {
        return getClassById(stream.readShort());
    }

    @Override
    public void writeClassId(int protocolVersion, DataOutputStream stream, Class clazz, EncodingContext encodingContext) throws IOException {
        // In deferred mode the stream offset is recorded before the two-byte id is written, so
        // that slot can be found again.
        if (encodingContext.isDeferredMapping()){
            encodingContext.addDeferredClassIdPosition(stream.size(), clazz);
        }
        stream.writeShort(getClassInfo(clazz, encodingContext).id);
    }

    @Override
    public void registerTransaltion(short id, Class clazz) {
        idToClassMap.put(id, clazz);
    }

    @Override
    public IIDCache<FieldInfo> createFieldIdCache(int protocolVersion) {
        return new FastShortArrayMap<>();
    }

    @Override
    public void writeFieldId(int protocolVersion, DataOutputStream stream, FieldInfo fieldInfo) throws IOException {
        stream.writeShort(fieldInfo.getFieldId());
    }

    @Override
    public FieldInfo readFieldId(int protocolVersion, DataInputStream stream, CompatibilityTranslator translator) throws IOException {
        short id = stream.readShort();
        return translator.getLocalFieldInfo(protocolVersion, id);
    }

    @Override
    public int _getFieldId(FieldInfo fieldInfo) {
        // Both id forms are the FieldInfo's own short here, so assemble fills its two caches with
        // the same keys.
        return getFieldId(fieldInfo);
    }

    @Override
    public short getFieldId(FieldInfo fieldInfo) {
        return fieldInfo.getFieldId();
    }

    @Override
    public DirectInvocationHandler getDirectInvocationHandler(Integer messageClassId, Class messageClass, EncodingContext encodingContext) {
        DirectInvocationHandler h = instantiatedHandlers.get(messageClassId);
        if (h == null) {
            h = createDirectInvocationHandler(messageClass, encodingContext);
            instantiatedHandlers.put(messageClassId, h);
        }
        return h;
    }
}
