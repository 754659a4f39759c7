/*
 * Maps classes to fixed ids, where each id is the hash code of the class's canonical name, written
 * as four bytes. Both directions are kept in two maps so that writeClassId and readClass mirror
 * each other. The built-in classes are registered in the constructor, and subclass constructors
 * can add more after them. The dictionary runs in field-length mode. Before protocol VERSION_3
 * field ids are written as name hashes, and from VERSION_3 on as short ids, which are read back
 * through the message's compatibility translator.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractStaticSessionDictionary extends AbstractMessageDictionary {

    /**
     * Maps each registered class to its ClassInfo; it is filled only through addClassInfo, in step
     * with idToClassMap.
     */
    private Map< Class<?>, ClassInfo< Integer>> classToIdMap = new HashMap< Class<?>, ClassInfo< Integer>>();

    private Map<Integer, Class> idToClassMap = new HashMap<Integer, Class>();

    public AbstractStaticSessionDictionary() {
        this(false);
    }

    public AbstractStaticSessionDictionary(boolean useFastShortArrayMap) {
        super(true, useFastShortArrayMap);

        // The null entry takes the id "null".hashCode() and maps back to a null class.
        addClassInfo(null);
        addClassInfo(ClassMappingMessage.class);

        addClassInfo(Map.class);
        addClassInfo(HashMap.class);

        addClassInfo(Float.class);
        addClassInfo(float.class);
        addClassInfo(Short.class);
        addClassInfo(short.class);
        addClassInfo(Long.class);
        addClassInfo(long.class);
        addClassInfo(Integer.class);
        addClassInfo(int.class);
        addClassInfo(Double.class);
        addClassInfo(double.class);
        addClassInfo(Class.class);
        addClassInfo(String.class);
        addClassInfo(boolean.class);
        addClassInfo(Boolean.class);
        addClassInfo(Set.class);
        addClassInfo(HashSet.class);
        addClassInfo(List.class);
        addClassInfo(ArrayList.class);
        addClassInfo(BigDecimal.class);
        
        addClassInfo(EncodingContext.class);
        addClassInfo(FieldInfo.class);
        addClassInfo(DirectInvocationHandler.class);
        addClassInfo(CompatibilityTranslator.class);
        addClassInfo(Timestamp.class);
    }

    /**
     * Returns a new list of the values, so changing the list does not change the dictionary.
     */
    public List<ClassInfo> getClassInfos() {
        return new ArrayList<ClassInfo>(classToIdMap.values());
    }

    protected void addClassInfo(Class clazz) {
        if (clazz == null) {
            // The null entry skips the duplicate checks, so adding it again just overwrites it.
            classToIdMap.put(clazz, new ClassInfo<Integer>("null".hashCode(), clazz, clazz)); //$NON-NLS-1$
            idToClassMap.put("null".hashCode(), clazz); //$NON-NLS-1$
        } else {
            Class encodedClass = ClassNameTranslator.getTransaltion(clazz);
            // The id comes from the canonical name of the class itself, not from the translated
            // class stored in the ClassInfo.
            int id = clazz.getCanonicalName().hashCode();
            ClassInfo<Integer> ci = new ClassInfo<Integer>(id, encodedClass, clazz);
            if (BinaryProtocolMessage.class.isAssignableFrom(clazz)) {
                // The handler is looked up on the translated class and built with no context;
                // because this dictionary is in field-length mode, it would not be added to a
                // context anyway.
                ci.directHandler = createDirectInvocationHandler(encodedClass, null);
            }
            // Either check rejects a class or id that is already present, such as a second
            // addClassInfo(String.class) or two names with equal hash codes; by then a handler may
            // already have been built.
            if (classToIdMap.containsKey(clazz)) {
                throw new IllegalArgumentException("Two the same classes <" + clazz + "> in static dictionary"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (idToClassMap.containsKey(id)) {
                throw new IllegalArgumentException("Two the same class <" + clazz + "> ids <" + id + "> in static dictionary"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            classToIdMap.put(clazz, ci);
            idToClassMap.put(id, clazz);
        }

    }

    @Override
    public void writeClassId(int protocolVersion, DataOutputStream stream, Class clazz, EncodingContext encodingContext) throws IOException {
        ClassInfo<Integer> classInfo = classToIdMap.get(clazz);

        if (classInfo == null) {
            // Unregistered classes fall back to List, then Set, then Map. A LinkedList is written
            // with the List id, while a HashMap keeps its own registered id because the exact
            // lookup comes first.
            Class<?> collectionSuperClass = resolveCollectionSuperClass(clazz);
            if (collectionSuperClass != null) {
                classInfo = classToIdMap.get(collectionSuperClass);
            }
        }
        if (classInfo == null) {
            throw new IllegalArgumentException("Class <" + clazz + "> is not registered in static dictionary"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        stream.writeInt(classInfo.id);
    }

    private Class<?> resolveCollectionSuperClass(Class<?> typeClass) {
        if (List.class.isAssignableFrom(typeClass)) {
            return List.class;
        } else if (Set.class.isAssignableFrom(typeClass)) {
            return Set.class;
        } else if (Map.class.isAssignableFrom(typeClass)) {
            return Map.class;
        }
        return null;
    }

    @Override
    public Class readClass(int protocolVersion, DataInputStream stream) throws IOException {
        int id = stream.readInt();
        // Both an unknown id and the null entry's id yield null.
        return idToClassMap.get(id);
    }

    @Override
    public ClassInfo getClassInfo(Class clazz, EncodingContext context) {
        // The context is ignored; only classes registered exactly are found, without the
        // collection fallback that writeClassId uses.
        return classToIdMap.get(clazz);
    }

    @Override
    public void registerTransaltion(short id, Class clazz) {
    }

    @Override
    public IIDCache<FieldInfo> createFieldIdCache(int protocolVersion) {
        // Before VERSION_3 the cache is always StaticIdCacheMap; later versions follow the
        // useFastShortArrayMap choice.
        if (protocolVersion < SessionProtocolEncoder.VERSION_3) {
            return new StaticIdCacheMap<FieldInfo>();
        }
        return createIdCache();
    }

    @Override
    public void writeFieldId(int protocolVersion, DataOutputStream stream, FieldInfo fieldInfo) throws IOException {
        if (protocolVersion < SessionProtocolEncoder.VERSION_3) {
            // Old protocols send a four-byte hash of the field name, the same value _getFieldId
            // returns.
            stream.writeInt(fieldInfo.getName().hashCode());
        } else {
            stream.writeShort(fieldInfo.getFieldId());
        }
    }

    @Override
    public FieldInfo readFieldId(int protocolVersion, DataInputStream stream, CompatibilityTranslator translator) throws IOException {
        int fid;

        if (protocolVersion < SessionProtocolEncoder.VERSION_3) {
            fid = stream.readInt();
        } else {
            // readShort sign-extends, so a wire value of 0x8001 reaches the translator as -32767.
            fid = stream.readShort();
        }
        return translator.getLocalFieldInfo(protocolVersion, fid);
    }

    @Override
    public int _getFieldId(FieldInfo fieldInfo) {
        return fieldInfo.getName().hashCode();
    }

    @Override
    public short getFieldId(FieldInfo fieldInfo) {
        return fieldInfo.getFieldId();
    }

    /**
     * Returns the live map rather than a copy, unlike getClassInfos, so changes made through it
     * affect class id lookups.
     */
    public Map<Class<?>, ClassInfo<Integer>> getClassToIdMap() {
        return classToIdMap;
    }

}
