/*
 * Carries a message class's field layout between peers and maps field ids read from the stream
 * onto local fields. The constructor takes a snapshot of the handler's current and legacy fields,
 * storing each type as a class name; that set and the message class name are the serialized state.
 * On the receiving side, assemble must run before getLocalFieldInfo. It reloads each type, matches
 * fields by name against the local handler and fills two transient caches, one keyed by
 * _getFieldId for protocol versions below 3 and one keyed by getFieldId for later versions.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompatibilityTranslator implements Serializable {

    private static final long serialVersionUID = -951156023963337167L;

    @Deprecated
    private transient IIDCache<FieldInfo> _localFieldInfos;    // protocol version < 3
    private transient IIDCache<FieldInfo> localFieldInfos;    // protocol version >= 3

    private Set<FieldInfo> fields = new HashSet<>();
    private String messageClassName;


    private transient DirectInvocationHandler localHandler;

    private static final Logger LOGGER = LoggerFactory.getLogger(CompatibilityTranslator.class);

    protected CompatibilityTranslator() {

    }

    /**
     * Each field is copied, and its type is moved into the string field with the Class reference
     * cleared, so the set names types only as strings; skip stays false until assemble decides.
     */
    public CompatibilityTranslator(DirectInvocationHandler<?> handler, Class<?> messageClass) {

        for(FieldInfo fi : handler.getFields()) {

            FieldInfo f = new FieldInfo(fi);
            f.setFieldTypeClass(f.getFieldType().getName());
            f.setSkip(false);
            f.setFieldType(null);

            fields.add(f);
        }

        // Legacy fields join the same set as current ones, so assemble treats both alike.
        if (handler.hasLegacy()) {
            for(FieldInfo fi : handler.getLegacyFields()) {

                FieldInfo f = new FieldInfo(fi);
                f.setFieldTypeClass(f.getFieldType().getName());
                f.setSkip(false);
                f.setFieldType(null);

                fields.add(f);
            }
        }

        messageClassName = messageClass.getName();
    }

    /**
     * Both caches are null until assemble has run.
     */
    public FieldInfo getLocalFieldInfo(int protocolVersion, int remoteFieldId) {
        if (protocolVersion < SessionProtocolEncoder.VERSION_3) {
            return _localFieldInfos.get(remoteFieldId);
        } else {
            return localFieldInfos.get(remoteFieldId);
        }
    }

    public void assemble(String transportName, DirectInvocationHandler localHandler, IMessageDictionary dictionary) throws ClassNotFoundException, IllegalStateException {

        this.localHandler = localHandler;


        _localFieldInfos = dictionary.createFieldIdCache(2);
        localFieldInfos = dictionary.createFieldIdCache(7);

        // Each remote field is stored in both caches under both id forms. It maps to the local
        // FieldInfo when a local field has the same name and the identical Class; otherwise it
        // maps to the remote FieldInfo itself with skip set.
        for(FieldInfo fi: fields) {
            try {
                Class c = getStringToType(fi.getFieldTypeClass());
                fi.setFieldType(c);

                FieldInfo local = null;
                // Linear search by name over the local handler's fields; the first match wins.
                for(Object l: localHandler.getFields() ) {
                    if (((FieldInfo) l).getName().equals(fi.getName())) {
                        local = (FieldInfo) l;
                        break;
                    }
                }

                boolean skip = false;

                if (local == null) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("[{}] Field: {} skipped (local field version not found)", transportName, fi.getName());
                    }
                    skip = true;
                } else if (local.getFieldType() != fi.getFieldType()) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("[{}] Field: {} skipped (local field version type not equals) remote: {}, local: {}",
                                transportName, fi.getName(), fi.getFieldType(), local.getFieldType());
                    }
                    skip = true;
                }

                if (!skip) {
                    fi.setSkip(false);
                    _localFieldInfos.put(dictionary._getFieldId(fi), local);
                    localFieldInfos.put(dictionary.getFieldId(fi), local);
                } else {
                    fi.setSkip(true);
                    _localFieldInfos.put(dictionary._getFieldId(fi), fi);
                    localFieldInfos.put(dictionary.getFieldId(fi), fi);
                }

            } catch (Exception e) {
                // Any exception, such as getStringToType failing to find a class, marks the field
                // as skipped instead of stopping the rest of the loop.
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("[" + transportName + "] " + e.getMessage(), e);
                }
                fi.setSkip(true);    // class not found
                _localFieldInfos.put(dictionary._getFieldId(fi), fi);
                localFieldInfos.put(dictionary.getFieldId(fi), fi);
            }
        }
    }

    /**
     * Class.forName cannot load primitive names such as "int", so the eight primitives are matched
     * by name first. Any other name goes to Class.forName, which throws ClassNotFoundException
     * when the class is unknown.
     */
    public static Class getStringToType(String typeClass) throws ClassNotFoundException {

        if (typeClass.equals(int.class.getName())) {
            return int.class;
        }
        if (typeClass.equals(short.class.getName())) {
            return short.class;
        }
        if (typeClass.equals(long.class.getName())) {
            return long.class;
        }
        if (typeClass.equals(boolean.class.getName())) {
            return boolean.class;
        }
        if (typeClass.equals(float.class.getName())) {
            return float.class;
        }
        if (typeClass.equals(double.class.getName())) {
            return double.class;
        }
        if (typeClass.equals(char.class.getName())) {
            return char.class;
        }
        if (typeClass.equals(byte.class.getName())) {
            return byte.class;
        }

        return Class.forName(typeClass);
    }


    @Override
    public String toString() {
        return getMessageClassName();
    }

    public Set<FieldInfo> getFields() {
        return fields;
    }

    public void setFields(Set<FieldInfo> fields) {
        this.fields = fields;
    }

    public String getMessageClassName() {
        return messageClassName;
    }

    public void setMessageClassName(String messageClassName) {
        this.messageClassName = messageClassName;
    }

    public DirectInvocationHandler getLocalHandler() {
        return localHandler;
    }

    public void setLocalHandler(DirectInvocationHandler localHandler) {
        this.localHandler = localHandler;
    }
}
